/*
 * Runs the sync settings screen shown after a social network login. onCreate checks the user id
 * passed in the intent extras, then either registers a new account built from those extras or
 * takes the first existing account of the subclass's official type, and only then builds the
 * views. The check boxes and the reminder dialog change only member fields. Each onPause writes
 * those fields to shared preferences and to the ContentResolver auto-sync flags through
 * setSyncParameter. onDestroy reports login success to the static listener unless loginError ran
 * earlier, and subclasses supply the network name, icon, account types and whether calendar sync
 * applies.
 */
package com.teltario.socialnetwork.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltario.socialnetwork.R;
import com.teltario.socialnetwork.common.LoginListener;
import com.teltario.socialnetwork.util.LogUtils;
import com.teltario.socialnetwork.util.SharedPrefUtils;

public abstract class SyncSetActivity extends AsusColorfulActivity {
    private static final String TAG = SyncSetActivity.class.getSimpleName();

    private static int SYNC_ENABLE = 1;
    private static int SYNC_DISABLE = 0;

    /**
     * Display labels in the same order as CALENDAR.REMINDER_TIMES_LONG, so one dialog index
     * selects both; filled in initView.
     */
    private String[] REMINDER_TIMES_STRING;

    /**
     * Both sync flags start true, which matches the values onPause stores when Done was not
     * chosen.
     */
    private boolean mSyncContacts = true;
    private boolean mSyncCalendar = true;
    /**
     * Set only by the Done action, and decides whether onPause stores the user's choices or the
     * defaults.
     */
    private boolean mIsDone = false;
    private boolean mAutoFinish = false;
    /**
     * Cleared by loginError, so onDestroy does not also report success after a failure was sent.
     */
    private boolean mSuccessLogin = true;
    /**
     * -1 means no reminder; any other value is a duration in milliseconds taken from
     * REMINDER_TIMES_LONG.
     */
    private long mReminderTime = -1;

    private TextView mTextViewReminderInfo;
    private Account mAccount = null;

    /**
     * Static and shared by all instances, and separate from the listener held by
     * LoginCallbackActivity.
     */
    private static LoginListener mLoginListener = null;
    private String mUserId = "";

    static class CALENDAR {
        /**
         * Durations in milliseconds, matching the labels by index: 3600000 is 1 hour, 86400000 is
         * 24 hours and 604800000 is 7 days.
         */
        static final long[] REMINDER_TIMES_LONG = new long[] { 3600000, 7200000,
                10800000, 43200000, 86400000, 172800000, 604800000 };
    }

    /**
     * Returns true here; subclasses may override it to keep setSyncParameter from changing the
     * contacts auto-sync flag.
     */
    public boolean getIsNeedSyncContacts() {
        return true;
    }

    public static void setLoginListener(LoginListener listener) {
        mLoginListener = listener;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.d(TAG, "onCreate");

        // The layout is set before any check, so even a failed login briefly has the wrapped
        // layout before finish.
        setContentView(R.layout.set_sync_activity);
        
        // The user id check runs first, and a failure returns before any account is added or
        // looked up.
        if (!getUserIdSuccess()) {
            LogUtils.d(TAG, "!getUserIdSuccess()");
            loginError();
            return ;
        }

        String officialAccountType = getOfficialAccount();

        // An empty official type means an account is built from the intent extras; otherwise an
        // account of that type must already exist.
        if (TextUtils.isEmpty(officialAccountType)) {
            LogUtils.d(TAG, "Need add custom account.");

            if (!addAccount()) {
                loginError();
                return ;
            }
        } else {
            LogUtils.d(TAG, "Use offical account.");

            if (!isAccountExist(officialAccountType)) {
                loginError();
                finish();
                return ;
            }
        }

        // initView reads mAccount, which either branch above has set by this point.
        initView();

        getActionBar().setTitle(R.string.title_set_sync);
        getActionBar().setDisplayShowHomeEnabled(false);
    }

    /**
     * Sends failure code 57603 with a fixed message and clears mSuccessLogin, so onDestroy logs
     * instead of reporting success.
     */
    private void loginError() {
        // Login failback to previous activity.
        mAutoFinish = false;
        mSuccessLogin = false;
        if (mLoginListener != null)
            mLoginListener.onLoginFail(getSourceType(),
                    57603, "parameter error");
        finish();
    }

    /**
     * Returns true without reading extras for the one account type named below; otherwise the
     * intent, its USER_INFO bundle and a non-empty USER_ID must all be present.
     */
    private boolean getUserIdSuccess() {
        boolean getUserIdSuccess = true;

        // Facebook don't need user info.
        if (!getSNAccountType().equals("com.facebook.auth.login")) {
            final Intent intent = getIntent();
            if (intent == null) {
                LogUtils.d(TAG, "Intent is null");
                getUserIdSuccess = false;
            } else {
                final Bundle result = intent.getBundleExtra("com.teltario.socialnetwork.data.USER_INFO");
                if (result == null) {
                    LogUtils.d(TAG, "Result is null.");
                    getUserIdSuccess = false;
                } else {
                    // Kept for onDestroy, which passes it to onLoginSuccess.
                    mUserId = result.getString("com.teltario.socialnetwork.data.USER_ID");
                    if (TextUtils.isEmpty(mUserId)) {
                        // Should not to here.
                        LogUtils.d(TAG, "User id is empty.");
                        getUserIdSuccess = false;
                    }
                }
            }
        }

        return getUserIdSuccess;
    }

    /**
     * Sets mAccount only when at least one account of the type exists, and then takes the first
     * one returned.
     */
    private boolean isAccountExist(String accountType) {
        boolean accountExist = false;
        AccountManager am = AccountManager.get(this);
        Account[] accounts = am.getAccountsByType(accountType);
        if (accounts != null && accounts.length > 0) {
            // Always choose the first SNS account.
            mAccount = accounts[0];
            accountExist = true;
        } else {
            LogUtils.d(TAG, "account is null, we can't set syncAdapter");
        }

        return accountExist;
    }

    @SuppressLint("InlinedApi")
    private boolean addAccount() {
        boolean addComplete = false;

        final Intent intent = getIntent();
        if (intent == null) {
            LogUtils.d(TAG, "Intent is null");
        } else {
            final Bundle result = intent.getBundleExtra("com.teltario.socialnetwork.data.USER_INFO");
            if (result == null) {
                LogUtils.d(TAG, "Result is null.");
            } else {
                final String name = result
                        .getString("com.teltario.socialnetwork.data.USER_NAME");
                if (TextUtils.isEmpty(name)) {
                    LogUtils.d(TAG, "Name is empty.");
                } else {
                    final String accountType = getSNAccountType();
                    if (accountType == null) {
                        LogUtils.d(TAG, "Account type is null.");
                    } else {
                        mAccount = new Account(name, accountType);
                        AccountManager.get(this).addAccountExplicitly(mAccount,
                                null, result);
                        addComplete = true;
                    }
                }
            }
        }

        return addComplete;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.setsync_menu, menu);

        return true;
    }

    /**
     * Done sets mIsDone so the coming onPause stores the user's choices; every selection returns
     * true, so no item falls through to the default handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_done) {
            mIsDone = true;
            mAutoFinish = false;
            finish();
        }
        return true;
    }

    @Deprecated
    @SuppressLint("InlinedApi")
    private void setCustomActionBar() {
        final ActionBar actionbar = getActionBar();
        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        final View actionbar_v = getLayoutInflater().inflate(
                R.layout.set_sync_bar, null);
        actionbar.setCustomView(actionbar_v,
                new ActionBar.LayoutParams(
                        ActionBar.LayoutParams.MATCH_PARENT,
                        ActionBar.LayoutParams.MATCH_PARENT,
                        Gravity.RIGHT));

        final View tv_done = actionbar_v.findViewById(R.id.btn_done);

        tv_done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mIsDone = true;
                mAutoFinish = false;
                finish();
            }
        });
    }

    private void initView() {
        // The order must match CALENDAR.REMINDER_TIMES_LONG, since the dialog's index reads both
        // arrays.
        REMINDER_TIMES_STRING = new String[] {
                getResources().getString(R.string.hour_1),
                getResources().getString(R.string.hours_2),
                getResources().getString(R.string.hours_3),
                getResources().getString(R.string.hours_12),
                getResources().getString(R.string.hours_24),
                getResources().getString(R.string.days_2),
                getResources().getString(R.string.week_1) };

        TextView tv_account = (TextView) findViewById(R.id.tv_account);
        TextView tv_sns_title = (TextView) findViewById(R.id.tv_sns_title);
        TextView sync_contacts_info = (TextView) findViewById(R.id.tv_sync_contacts_info);
        mTextViewReminderInfo = (TextView) findViewById(R.id.tv_reminder_info);

        // Shows fixed text when no account was set, although both successful paths in onCreate set
        // one.
        tv_account.setText(mAccount != null ? mAccount.name : "Can't not find account.");
        String name = getSNName();
        tv_sns_title.setText(name);
        sync_contacts_info.setText(String.format(
                getString(R.string.sync_contacts_info), getSNName()));

        ImageView iv_sns_icon = (ImageView) findViewById(R.id.iv_sns_icon);
        iv_sns_icon.setImageResource(getSNIconResourceId());

        // The listener only updates mSyncContacts, and the value is applied at the next onPause.
        CheckBox cb_contacts = (CheckBox) findViewById(R.id.cb_sync_contacts);
        cb_contacts
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(
                            CompoundButton buttonView, boolean isChecked) {
                        mSyncContacts = isChecked;
                    }
                });

        // The calendar section stays hidden unless the subclass needs calendar sync.
        if (getIsNeedSyncCalendar()) {
            initCalendarSyncView();
        }
    }

    private void initCalendarSyncView() {

        LinearLayout calendar = (LinearLayout) findViewById(R.id.ll_calendar);
        calendar.setVisibility(View.VISIBLE);

        TextView sync_calendar_info = (TextView) findViewById(R.id.tv_sync_calendar_info);
        sync_calendar_info.setText(String.format(
                getString(R.string.sync_calendar_info), getSNName()));

        if (getIsNeedSyncCalendar()) {
            final CheckBox cb_calendar = (CheckBox) findViewById(R.id.cb_sync_calendar);
            final CheckBox cb_reminder = (CheckBox) findViewById(R.id.cb_reminder);

            cb_calendar
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(
                                CompoundButton buttonView, boolean isChecked) {

                            mSyncCalendar = isChecked;
                        }
                    });

            cb_reminder
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(
                                CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                // The dialog theme is looked up by its full resource name each
                                // time the box is checked.
                                AlertDialog.Builder builder = new AlertDialog.Builder(
                                        SyncSetActivity.this,
                                        getResources()
                                                .getIdentifier(
                                                        "android:style/Theme.Asus.Light.Dialog.Alert",
                                                        null, null));
                                builder.setTitle(R.string.add_reminder);
                                builder.setItems(REMINDER_TIMES_STRING,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                // which indexes both arrays; choosing index 4 stores
                                                // 86400000 ms and shows the hours_24 label.
                                                mReminderTime = CALENDAR.REMINDER_TIMES_LONG[which];
                                                mTextViewReminderInfo
                                                        .setText(String
                                                                .format(getString(R.string.add_reminder_time),
                                                                        REMINDER_TIMES_STRING[which]));
                                            }
                                        });
                                // Without a cancel, picking an item is the only way to close the
                                // list, so checking the box leads to a chosen time.
                                builder.setCancelable(false);
                                builder.create().show();
                            } else {
                                // Unchecking clears the reminder back to -1 and restores the hint
                                // text.
                                mReminderTime = -1;
                                mTextViewReminderInfo
                                        .setText(R.string.add_reminder_info);
                            }
                        }
                    });
        }
    }

    /**
     * Back presses are ignored, so the user leaves through Done.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onPause() {
        // Without Done, every setting falls back to its default (both syncs on, no reminder)
        // before it is stored; the shown choices are kept for when the screen returns.
        final boolean syncContacts = mSyncContacts;
        // The current choices are saved so that they can be put back after the defaults are
        // stored.
        final boolean syncCalendar = mSyncCalendar;
        final long reminderTime = mReminderTime;
        if (!mIsDone) {
            mSyncContacts = true;
            mSyncCalendar = true;
            mReminderTime = -1;
        }

        // The settings are written on every pause, not only when the screen finishes; for example,
        // pausing without Done while contacts is unchecked stores contacts sync as true.
        setSyncParameter();
        // The saved choices are put back so the fields match the check boxes if the screen
        // resumes.
        mSyncContacts = syncContacts;
        mSyncCalendar = syncCalendar;
        mReminderTime = reminderTime;

        if (mAutoFinish) {
            finish();
        }

        super.onPause();
    }

    protected void onDestroy() {
        // For add account, login success.
        if (mSuccessLogin && mLoginListener != null) {
            mLoginListener.onLoginSuccess(getSourceType(), mUserId);
        } else {
            LogUtils.d(TAG, "Login fail or LoginListener is empty.");
        }
        super.onDestroy();
    }

    @SuppressLint("InlinedApi")
    private void setSyncParameter() {
        LogUtils.d(TAG, "setSyncParameter");
        // Calendar sync is stored as false when the subclass does not need calendar sync, whatever
        // mSyncCalendar holds.
        SharedPrefUtils.SYNC_SET.storeSyncSettings(this, getSNAccountType(), mSyncContacts,
                getIsNeedSyncCalendar() ? mSyncCalendar : false, mReminderTime);
        // The ContentResolver auto-sync flags are changed only when an account was set; the
        // preference write above happens either way.
        if (mAccount != null) {

            if (getIsNeedSyncContacts()) {
                LogUtils.d(TAG, "ContactsContract setSyncAutomatically : %b", mSyncContacts);
                ContentResolver.setSyncAutomatically(mAccount, ContactsContract.AUTHORITY,
                        mSyncContacts);
            }

            if (getIsNeedSyncCalendar()) {
                LogUtils.d(TAG, "CalendarContract setSyncAutomatically : %b", mSyncCalendar);
                ContentResolver.setSyncAutomatically(mAccount, CalendarContract.AUTHORITY,
                        mSyncCalendar);
            }
        }
    }

    /**
     * Returns the live field, which matches the check box except while onPause is storing the
     * defaults.
     */
    public boolean getIsSyncContacts() {
        return mSyncContacts;
    }

    public boolean getIsSyncCalendar() {
        return mSyncCalendar;
    }
    
    public Account getAccount() {
        return mAccount;
    }

    public abstract boolean getIsNeedSyncCalendar();

    /**
     * Return null or an empty string to have onCreate build a new account from the intent extras
     * instead of requiring an existing one.
     */
    public abstract String getOfficialAccount();

    public abstract int getSourceType();

    public abstract String getSNName();

    public abstract int getSNIconResourceId();

    /**
     * Used as the type for new accounts, as the preference key for stored settings, and in the
     * user id check.
     */
    public abstract String getSNAccountType();

}
