/*
 * Form for creating a new account, with fields for first and last name, phone, a password entered
 * twice, and subscribe and COPPA checkboxes. Tapping Create Account validates the fields through
 * InputFieldUtils, which also marks the bad ones. If every field passes, the form copies the
 * member data into a TmCreateAccountInfo and runs it on a CreateAccountTask. While the task runs,
 * a wait indicator is shown and the button is disabled; onReceivedBackgroundResult hides the
 * indicator and re-enables the button. The options menu's wait item is shown or hidden according
 * to the base class's mBusy flag.
 */
package com.dranotix.amgr.sdk.fragment;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.controls.TmButton;
import com.dranotix.amgr.sdk.helpers.BackgroundTask;
import com.dranotix.amgr.sdk.helpers.InputFieldUtils;
import com.dranotix.amgr.sdk.objects.TmCreateAccountInfo;
import com.dranotix.amgr.sdk.objects.TmCreateAccountResult;
import com.dranotix.amgr.sdk.objects.TmResultBase;

public class TmAccountCreateNewAccountFragment extends TmBaseFragment implements BackgroundTask.OnReceivedBackgroundResultListener  {

    /**
     * Each key starts with the package name so that it stays distinct from the keys of other
     * components.
     */
    static final String CREATE_ACCOUNT_INPUT_FIELDS = "com.dranotix.amgr.sdk.fragment.create_account_input_fields";
    static final String CREATE_ACCOUNT_INPUT_FIRST_NAME = "com.dranotix.amgr.sdk.fragment.create_account_input_first_name";
    static final String CREATE_ACCOUNT_INPUT_LAST_NAME = "com.dranotix.amgr.sdk.fragment.create_account_input_last_name";
    static final String CREATE_ACCOUNT_INPUT_PHONE = "com.dranotix.amgr.sdk.fragment.create_account_input_phone";
    static final String CREATE_ACCOUNT_INPUT_CREATE_PASSWORD = "com.dranotix.amgr.sdk.fragment.create_account_input_create_password";
    static final String CREATE_ACCOUNT_INPUT_CONFIRM_PASSWORD = "com.dranotix.amgr.sdk.fragment.create_account_input_confirm_password";
    static final String CREATE_ACCOUNT_INPUT_SUBSCRIBE = "com.dranotix.amgr.sdk.fragment.create_account_input_subscribe";
    static final String CREATE_ACCOUNT_INPUT_COPPA = "com.dranotix.amgr.sdk.fragment.create_account_input_coppa";

    private TextView mTxtCreateNewAccount = null;
    private TextView mTxtUserEmail = null;
    private TextView mTxtFirstNameHeader = null;
    private EditText mTxtFirstName = null;
    private TextView mTxtLastNameHeader = null;
    private EditText mTxtLastName = null;
    private TextView mTxtPhoneHeader = null;
    private EditText mTxtPhone = null;
    private TextView mTxtCreatePasswordHeader = null;
    private EditText mTxtCreatePassword = null;
    private TextView mTxtConfirmPasswordHeader = null;
    private EditText mTxtConfirmPassword = null;
    private CheckBox mChkSubscribe = null;
    private CheckBox mChkCoppa  = null;
    private TmButton mBtnCreateAccount = null;

    public TmAccountCreateNewAccountFragment() {

    }

    @Override
    int getLayout() {
        return R.layout.tm_create_new_account;
    }

    public static TmAccountCreateNewAccountFragment newInstance() {
        TmAccountCreateNewAccountFragment f = new TmAccountCreateNewAccountFragment();
        return f;
    }

    /**
     * Every field is cleared and both checkboxes are unchecked on each bind, so a freshly bound
     * view starts blank.
     */
    @Override
    void bindWidgets(View view) {
        mTxtCreateNewAccount = (TextView)view.findViewById(R.id.txtCreateNewAccount);

        mTxtFirstNameHeader = (TextView)view.findViewById(R.id.txtFirstNameHeader);
        mTxtLastNameHeader = (TextView)view.findViewById(R.id.txtLastNameHeader);
        mTxtPhoneHeader = (TextView)view.findViewById(R.id.txtPhoneHeader);
        mTxtCreatePasswordHeader = (TextView)view.findViewById(R.id.txtCreatePasswordHeader);
        mTxtConfirmPasswordHeader = (TextView)view.findViewById(R.id.txtConfirmPasswordHeader);

        mTxtUserEmail = (TextView)view.findViewById(R.id.txtUserEmail);

        mTxtFirstName = (EditText)view.findViewById(R.id.tmTxtFirstName);
        mTxtFirstName.setText("");
        mTxtLastName = (EditText)view.findViewById(R.id.tmTxtLastName);
        mTxtLastName.setText("");
        mTxtPhone = (EditText)view.findViewById(R.id.tmTxtPhone);
        mTxtPhone.setText("");
        mTxtCreatePassword = (EditText)view.findViewById(R.id.tmTxtCreatePassword);
        mTxtCreatePassword.setText("");
        mTxtConfirmPassword = (EditText)view.findViewById(R.id.tmTxtConfirmPassword);
        mTxtConfirmPassword.setText("");

        mChkSubscribe = (CheckBox)view.findViewById(R.id.chkSubscribe);
        mChkSubscribe.setChecked(false);
        mChkCoppa = (CheckBox)view.findViewById(R.id.chkCoppa);
        mChkCoppa.setChecked(false);

        mBtnCreateAccount = (TmButton)view.findViewById(R.id.tmBtnCreateAccount);
        // The button starts out transparent and turns opaque only while a tap is being handled.
        applyTmTransparentStyle(mBtnCreateAccount);
        mBtnCreateAccount.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                createNewAccount(view);
            }
        });
    }

    /**
     * Overridden with an empty body, so the base class's styling does not run for this fragment.
     */
    @Override
    protected void applyTmStyle(View view) {

    }
    /**
     * The button turns opaque during validation and goes back to transparent only when validation
     * fails; on success it stays opaque while the task runs.
     */
    private void createNewAccount(View view) {
        applyTmOpaqueStyle(mBtnCreateAccount);

        if (verifyInputs())
        {
            // Inputs verified, start background tasks
            startBackgroundTasks();
        }
        else
        {
            // Inputs bad, reset button
            applyTmTransparentStyle(mBtnCreateAccount);
        }
    }

    private boolean verifyInputs() {
        boolean result = true;
        String first = null;
        String last = null;
        String phone = null;
        String password = null;
        String confirm = null;

        // Capture the values
        first = mTxtFirstName.getText().toString();
        last = mTxtLastName.getText().toString();
        phone = mTxtPhone.getText().toString();
        password = mTxtCreatePassword.getText().toString();
        confirm = mTxtConfirmPassword.getText().toString();

        // Update the fields
        boolean badFirst = InputFieldUtils.updateField(first, mTxtFirstName);
        boolean badLast = InputFieldUtils.updateField(last, mTxtLastName);
        boolean badPhone = InputFieldUtils.updateField(phone, mTxtPhone);
        boolean badPassword = InputFieldUtils.updateField(password, mTxtCreatePassword);
        // Compares the two password fields and returns true when they differ, marking the fields
        // through the same utility.
        boolean noMatch = InputFieldUtils.compareAndUpdatePasswordFields(mTxtCreatePassword, mTxtConfirmPassword);

        // Check the results, each is true if its input is bad
        if (badFirst | badLast | badPhone | badPassword | noMatch)
        {
            // One or more of the inputs was no good, exit and tell caller
            result = false;
        }

        // Return result
        return result;
    }

    /**
     * Only the member id, email, names and phone go into the request; the email is read from the
     * displayed mTxtUserEmail label, not from an input field, and the password fields and
     * checkboxes are not copied.
     */
    private void startBackgroundTasks() {
        TmCreateAccountInfo createAccountInfo = new TmCreateAccountInfo();
        createAccountInfo.member_id = TmAccountManager.getMemberId();
        createAccountInfo.member.email = mTxtUserEmail.getText().toString();
        createAccountInfo.member.first_name = mTxtFirstName.getText().toString();
        createAccountInfo.member.last_name = mTxtLastName.getText().toString();
        createAccountInfo.member.phone = mTxtPhone.getText().toString();

        // The wait is shown with an empty message, and the button is disabled so a second tap
        // cannot start another task while this one runs.
        showPleaseWait("");
        mBtnCreateAccount.setEnabled(false);

        CreateAccountTask createAccountTask = new CreateAccountTask();
        createAccountTask.setOnReceivedBackgroundResultListener(this);
        createAccountTask.execute(createAccountInfo);
    }

    /**
     * Called when CreateAccountTask delivers its result; the cast assumes the result is a
     * TmCreateAccountResult, matching the class passed to the task's constructor.
     */
    @Override
    public void onReceivedBackgroundResult(TmResultBase result)
    {
        // Capture the create account result
        TmCreateAccountResult createAccountResult = (TmCreateAccountResult)result;

        // Clear the wait
        hidePleaseWait();
        // Re-enabled whatever the outcome, so the user can submit again.
        mBtnCreateAccount.setEnabled(true);
    }

    private void handleSuccess() {
    }

    private void handleFailure(TmCreateAccountResult createAccountResult) {

    }

    /**
     * Takes a TmCreateAccountInfo as input and gives a TmCreateAccountResult; the result class is
     * passed to the BackgroundTask constructor.
     */
    private class CreateAccountTask extends BackgroundTask<TmCreateAccountInfo, TmCreateAccountResult> {

        public CreateAccountTask() {
            super(TmCreateAccountResult.class);
        }

        @Override
        protected TmCreateAccountResult doBackgroundTask(TmCreateAccountInfo createAccountInfo)
        {
            return null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Each time the menu is prepared, the wait item is shown or hidden to match mBusy.
        menu.findItem(R.id.menu_wait).setVisible(mBusy);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Inflates the library's main menu, then sets the wait item's visibility from mBusy.
        inflater.inflate(R.menu.tm_lib_main, menu);
        menu.findItem(R.id.menu_wait).setVisible(mBusy);

        super.onCreateOptionsMenu(menu, inflater);
    }
}
