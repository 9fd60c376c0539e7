/*
 * Abstract contract for a presenter behind FederatedEntranceView, with callbacks for log-in,
 * password entry, account creation, forgot-password and terms actions. Account creation and
 * forgot-password also have separate Archtics and Host variants, alongside account linking and a
 * decline action. The package-private constructor lets only classes in this package subclass it.
 */
package com.dranotix.presencesdk.entrance;

public abstract class FederatedEntrancePresenter {
    FederatedEntrancePresenter() {}

    public abstract FederatedEntranceView getView();

    public abstract void setView(FederatedEntranceView view);

    public abstract void logInPressed(String email, String password);

    public abstract void createAccountPressed();

    public abstract void forgotPasswordPressed();

    public abstract void createAccountArchtics();

    public abstract void forgotPasswordArchtics();

    public abstract void createAccountHost();

    public abstract void forgotPasswordHost();

    public abstract void termsPressed();

    public abstract void linkAccountsPressed(String email);

    public abstract void noThanksPressed();

    public abstract void passwordEnterPressed( String email,  String password);
}
