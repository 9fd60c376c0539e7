// Stand-in for the GalroTro SDK's ticketing accounts of a user (a service that can't be had here).
package com.galrotro.domain.common.model.user;

import java.util.List;

public class SgUserAccounts {
    public static class Account {
        private final String crmId;

        public Account(String crmId) {
            this.crmId = crmId;
        }

        public String getCrmId() {
            return crmId;
        }
    }

    private final List<Account> accounts;

    public SgUserAccounts(List<Account> accounts) {
        this.accounts = accounts;
    }

    public List<Account> getAccounts() {
        return accounts;
    }
}
