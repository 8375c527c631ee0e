package com.elsalio.as;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elsalio.as.Activities.Login;
import com.elsalio.as.Activities.Logonregistersplash;
import com.elsalio.as.Activities.NavigationDrawer;
import com.elsalio.as.Activities.Splash;
import com.elsalio.as.Activities.Verify;
import com.elsalio.as.Fragment.FragmentChangepassword;
import com.elsalio.as.Fragment.FragmentProfile;
import com.elsalio.as.Services.MyFirebaseInstanceIDService;
import com.elsalio.as.Services.MyFirebaseMessagingService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Register, sign in, forgot and change password, log out, push token and push message. */
public class AccountJobsTest extends AppTestBase {

    /**
     * Returns the EditText's error as a String, or null when no error is set, so assertEquals can
     * compare it directly.
     */
    private static String error(View root, int id) {
        CharSequence e = ((EditText) root.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    /** Clicks v and waits for the toast text. */
    private static void clickForToast(View v, String text) {
        // Clears toasts first, so an earlier toast with the same text cannot satisfy the wait.
        ShadowToast.reset();
        v.performClick();
        waitFor("toast " + text, () -> text.equals(toast()));
    }

    /**
     * Uses peek, which leaves the intent queued, so followStarted can still take and build the
     * activity afterwards.
     */
    private static void waitStarted(Class<?> type) {
        waitFor(type.getSimpleName() + " started", () -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return i != null && i.getComponent().getClassName().equals(type.getName());
        });
    }

    /** The welcome screen, then its "login" or "register" entry: Login's form. */
    private static Activity loginForm(int entry) throws Exception {
        start(Logonregistersplash.class).findViewById(entry).performClick();
        return followStarted();
    }

    private static String loginAnswer(String mobile, String pw) throws Exception {
        // Signs in through the API alone: "1" means the server accepts the pair and "0" means it
        // rejects it. The tests use this to check server state without the UI.
        return api("requestfor=login&mobile=" + mobile + "&password=" + pw + "&tokenno=0").getJSONObject(0).getString("success");
    }

    private static List<String[]> smsTo(String mobile) {
        // Entries are {number, text}; the list is filtered in place to the messages sent to
        // mobile.
        List<String[]> all = StandInServer.sms();
        all.removeIf(s -> !s[0].equals(mobile));
        return all;
    }

    @Test
    public void registerChecksFormThenOtpThenOpensProfile() throws Exception {
        Activity login = loginForm(R.id.tvregister);
        View btn = login.findViewById(R.id.btnregister);
        // Each click sees the next empty or bad field in turn: name, then mobile, then password,
        // then confirmation.
        btn.performClick();
        assertEquals("Please enter Name", error(login.getWindow().getDecorView(), R.id.edtfullname));
        type(login, R.id.edtfullname, "Ravi Kumar");
        // Nine digits, so the mobile check fails; the ten-digit 9000000000 passes it.
        type(login, R.id.edtmno, "900000000");
        btn.performClick();
        assertEquals("Invalid mobilenumber", error(login.getWindow().getDecorView(), R.id.edtmno));
        type(login, R.id.edtmno, "9000000000");
        btn.performClick();
        assertEquals("Please enter password", error(login.getWindow().getDecorView(), R.id.edtpwd));
        type(login, R.id.edtpwd, "pass1");
        type(login, R.id.edtconpwd, "pass2");
        btn.performClick();
        assertEquals("Password does not match", error(login.getWindow().getDecorView(), R.id.edtconpwd));
        type(login, R.id.edtconpwd, "pass1");
        // The server already holds 9000000000, so registration stops with this toast and no Verify
        // screen starts.
        clickForToast(btn, "Mobile Already Register");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        String mobile = freshMobile();
        prefs().edit().putString("devicetoken", "tok-reg").commit();
        type(login, R.id.edtmno, mobile);
        btn.performClick();
        waitStarted(Verify.class);
        waitFor("the OTP SMS", () -> smsTo(mobile).size() == 1);
        String msg = smsTo(mobile).get(0)[1];
        // The OTP is the first four characters: "4821 is your OTP." gives "4821".
        assertTrue(msg, msg.matches("[0-9]{4} is your OTP\\."));
        String otp = msg.substring(0, 4);

        Activity verify = followStarted();
        View ok = verify.findViewById(R.id.verify1);
        type(verify, R.id.otp_verify_rg, "9999");
        clickForToast(ok, "Your OTP code is not valid.");
        // A rejected OTP leaves the member unable to sign in.
        assertEquals("0", loginAnswer(mobile, "pass1"));
        verify.findViewById(R.id.resend_verify_reg).performClick();
        waitFor("the resent OTP", () -> smsTo(mobile).size() == 2);
        // Resend sends the same text again as a second SMS.
        assertEquals(msg, smsTo(mobile).get(1)[1]);

        type(verify, R.id.otp_verify_rg, otp);
        ok.performClick();
        waitStarted(NavigationDrawer.class);
        JSONObject member = api("requestfor=login&mobile=" + mobile + "&password=pass1&tokenno=0").getJSONObject(0);
        // The prefs must hold the server's uniqcode for the new member, the number and the name as
        // typed with its space.
        assertEquals(member.getString("uniqcode"), prefs().getString("uniqcode", ""));
        assertEquals(mobile, prefs().getString("mno", ""));
        assertEquals("Ravi Kumar", prefs().getString("username", ""));
        NavigationDrawer home = (NavigationDrawer) followStarted();
        shown(home, FragmentProfile.class);
    }

    @Test
    public void signInChecksFormAndPasswordThenShowsMemberInDrawer() throws Exception {
        String mobile = freshMobile();
        register("Meena+Gupta", mobile, "secret9");
        Activity login = loginForm(R.id.tvlogin);
        View btn = login.findViewById(R.id.btnlogin);
        // Dropping the first digit leaves nine digits, which the form rejects before any request.
        type(login, R.id.edtmobilelogin, mobile.substring(1));
        btn.performClick();
        assertEquals("Invalid Mobile Number", error(login.getWindow().getDecorView(), R.id.edtmobilelogin));
        type(login, R.id.edtmobilelogin, mobile);
        btn.performClick();
        assertEquals("Invalid Password", error(login.getWindow().getDecorView(), R.id.edtpwdlogin));
        type(login, R.id.edtpwdlogin, "secret8");
        clickForToast(btn, "Invalid Login");
        // A failed sign-in writes no number, so the getString default "0" comes back.
        assertEquals("0", prefs().getString("mno", "0"));

        type(login, R.id.edtpwdlogin, "secret9");
        btn.performClick();
        waitStarted(NavigationDrawer.class);
        assertTrue(login.isFinishing());
        assertEquals(mobile, prefs().getString("mno", ""));
        NavigationDrawer home = (NavigationDrawer) followStarted();
        // The name was registered as "Meena+Gupta", the query form of a space, so the header shows
        // it with a space.
        assertEquals("Meena Gupta", ((TextView) home.findViewById(R.id.usercontact)).getText().toString());
        assertEquals(mobile, ((TextView) home.findViewById(R.id.usermob)).getText().toString());
    }

    @Test
    public void forgotPasswordSendsNewPasswordThatReplacesTheOld() throws Exception {
        String mobile = freshMobile();
        register("Forgot+Me", mobile, "oldpw");
        Activity login = loginForm(R.id.tvlogin);
        login.findViewById(R.id.for_pass).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View ok = dialog.findViewById(R.id.ok_verify1);
        // The forgot dialog checks the number in two steps: an empty field, then fewer than ten
        // digits.
        ok.performClick();
        assertEquals("Please Enter Your Mobile Number", error(dialog.getWindow().getDecorView(), R.id.add_no));
        EditText number = dialog.findViewById(R.id.add_no);
        number.setText("98765");
        ok.performClick();
        assertEquals("Please Enter number with 10 digit", error(dialog.getWindow().getDecorView(), R.id.add_no));
        number.setText(freshMobile());
        // A fresh number has no account, so the server refuses it.
        clickForToast(ok, "Invalid Mobile Number");

        number.setText(mobile);
        clickForToast(ok, "New Password Send To Your Mobile.");
        assertTrue(!dialog.isShowing());
        waitFor("the password SMS", () -> smsTo(mobile).size() == 1);
        String msg = smsTo(mobile).get(0)[1];
        // The new password is four digits and is sent by SMS.
        assertTrue(msg, msg.matches("[0-9]{4} is your new password\\."));

        View btn = login.findViewById(R.id.btnlogin);
        type(login, R.id.edtmobilelogin, mobile);
        type(login, R.id.edtpwdlogin, "oldpw");
        // After the reset, the old password no longer signs in and the first four characters of
        // the SMS do.
        clickForToast(btn, "Invalid Login");
        type(login, R.id.edtpwdlogin, msg.substring(0, 4));
        btn.performClick();
        waitStarted(NavigationDrawer.class);
        assertEquals(mobile, prefs().getString("mno", ""));
    }

    /** Registration codes and new passwords are drawn from all ten digits (five gave only 625 codes). */
    @Test
    public void codesAndNewPasswordsUseAllTenDigits() throws Exception {
        String mobile = freshMobile();
        register("Many+Codes", mobile, "pw");
        Activity login = loginForm(R.id.tvregister);
        type(login, R.id.edtfullname, "Many Codes");
        type(login, R.id.edtpwd, "pw");
        type(login, R.id.edtconpwd, "pw");
        StringBuilder digits = new StringBuilder();
        // Each round adds four OTP digits from a new registration and four digits of a new
        // password for the same member.
        for (int i = 1; i <= 10; i++) {
            String fresh = freshMobile();
            // The name and password fields stay filled, so only the number changes each round.
            type(login, R.id.edtmno, fresh);
            login.findViewById(R.id.btnregister).performClick();
            waitFor("the OTP SMS", () -> smsTo(fresh).size() == 1);
            digits.append(smsTo(fresh).get(0)[1], 0, 4);

            login.findViewById(R.id.for_pass).performClick();
            Dialog forgot = ShadowDialog.getLatestDialog();
            ((EditText) forgot.findViewById(R.id.add_no)).setText(mobile);
            forgot.findViewById(R.id.ok_verify1).performClick();
            // A copy of i, because the lambda needs an effectively final value.
            int sent = i;
            waitFor("the password SMS", () -> smsTo(mobile).size() == sent);
            // The earlier password SMS to this member stay in the list, so round i reads the i-th
            // one.
            digits.append(smsTo(mobile).get(i - 1)[1], 0, 4);
        }
        // 80 digits from 0-9: one of 5-9 is all but certain
        assertTrue(digits.toString(), digits.toString().matches(".*[5-9].*"));
    }

    /** The server's error page ends each account request's wait dialog instead of leaving the screen blocked. */
    @Test
    public void failedAccountRequestsCloseTheirWaitDialog() throws Exception {
        String mobile = freshMobile();
        String code = register("Fail+Safe", mobile, "pw1");
        Activity login = loginForm(R.id.tvlogin);
        type(login, R.id.edtmobilelogin, mobile);
        type(login, R.id.edtpwdlogin, "pw1");
        // failing waits until every non-cancelable ProgressDialog shown during the step has
        // closed. It also needs at least one such dialog, so a request that shows none fails here
        // too.
        failing(() -> login.findViewById(R.id.btnlogin).performClick());
        login.findViewById(R.id.for_pass).performClick();
        Dialog forgot = ShadowDialog.getLatestDialog();
        ((EditText) forgot.findViewById(R.id.add_no)).setText(mobile);
        failing(() -> forgot.findViewById(R.id.ok_verify1).performClick());
        // The failed forgot request left the password unchanged.
        assertEquals("1", loginAnswer(mobile, "pw1"));

        Activity form = loginForm(R.id.tvregister);
        String fresh = freshMobile();
        type(form, R.id.edtfullname, "New Member");
        type(form, R.id.edtpwd, "pw2");
        type(form, R.id.edtconpwd, "pw2");
        type(form, R.id.edtmno, fresh);
        failing(() -> form.findViewById(R.id.btnregister).performClick());
        // The same form, retried with the server working, still reaches Verify.
        form.findViewById(R.id.btnregister).performClick();
        waitStarted(Verify.class);
        waitFor("the OTP SMS", () -> smsTo(fresh).size() == 1);
        Activity verify = followStarted();
        type(verify, R.id.otp_verify_rg, smsTo(fresh).get(0)[1].substring(0, 4));
        failing(() -> verify.findViewById(R.id.verify1).performClick());
        // A failed OTP check does not create the account.
        assertEquals("0", loginAnswer(fresh, "pw2"));

        // Writing the number and uniqcode to prefs stands for a sign-in; drawer entry 7 opens the
        // change-password screen.
        prefs().edit().putString("mno", mobile).putString("uniqcode", code).commit();
        NavigationDrawer home = start(NavigationDrawer.class);
        drawer(home, 7);
        View btn = shown(home, FragmentChangepassword.class).findViewById(R.id.btnupdate);
        type(home, R.id.edtoldpwd, "pw1");
        type(home, R.id.edtnewpwd, "pw3");
        type(home, R.id.edtconpwd, "pw3");
        failing(() -> btn.performClick());
        // The failed change left pw1 in force.
        assertEquals("1", loginAnswer(mobile, "pw1"));
    }

    @Test
    public void changePasswordChecksConfirmAndOldPassword() throws Exception {
        String mobile = freshMobile();
        String code = register("Change+Me", mobile, "first1");
        prefs().edit().putString("mno", mobile).putString("uniqcode", code).putString("username", "Change Me").commit();
        NavigationDrawer home = start(NavigationDrawer.class);
        drawer(home, 7);
        View btn = shown(home, FragmentChangepassword.class).findViewById(R.id.btnupdate);
        type(home, R.id.edtoldpwd, "first1");
        type(home, R.id.edtnewpwd, "second2");
        type(home, R.id.edtconpwd, "second3");
        // The confirmation is compared with the new password even when the old one is right.
        clickForToast(btn, "Password does not match");
        type(home, R.id.edtconpwd, "second2");
        type(home, R.id.edtoldpwd, "first9");
        clickForToast(btn, "Incorrect Old Password");
        // A wrong old password changes nothing on the server.
        assertEquals("1", loginAnswer(mobile, "first1"));
        type(home, R.id.edtoldpwd, "first1");
        clickForToast(btn, "Password Successfully Changed");
        assertEquals("1", loginAnswer(mobile, "second2"));
        // After the change only the new password is accepted.
        assertEquals("0", loginAnswer(mobile, "first1"));
    }

    @Test
    public void logoutOpensWelcomeAndForgetsTheNumber() throws Exception {
        signInNewMember("Log Out");
        NavigationDrawer home = start(NavigationDrawer.class);
        // Drawer entry 12 logs out.
        drawer(home, 12);
        assertEquals(Logonregistersplash.class, followStarted().getClass());
        assertTrue(home.isFinishing());
        // The default here is "", so the "0" read back must have been written by the logout.
        assertEquals("0", prefs().getString("mno", ""));
    }

    @Test
    public void tokenRefreshIsSavedAndSentForTheMember() throws Exception {
        signInNewMember("Token Holder");
        // Cleared, so log lines from earlier steps cannot match the wait below.
        ShadowLog.clear();
        MyFirebaseInstanceIDService service = Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get();
        // Builds the token from the member's number, so it is unique to this test.
        String token = "tok-" + prefs().getString("mno", "");
        FirebaseInstanceId.getInstance().setToken(token);
        service.onTokenRefresh();
        // onTokenRefresh saves the token to prefs before the server answers.
        assertEquals(token, prefs().getString("devicetoken", ""));
        // the app logs the server's answer to updateusertoken: "1" only for a known member, whose token it stores
        waitFor("the updateusertoken answer", () -> ShadowLog.getLogsForTag("PANTAG").stream()
                .anyMatch(l -> l.msg.equals("Json Response : {\"success\":\"1\"}")));
    }

    @Test
    public void pushMessageNotifiesAndOpensSplash() throws Exception {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // a data-only message has nothing to show, and must not stop the service
        service.onMessageReceived(new RemoteMessage("m-0"));
        // Only this message carries a title and body to show.
        service.onMessageReceived(new RemoteMessage("m-1", "News", "Meeting on Sunday"));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        // Exactly one notification, so the data-only message posted none.
        assertEquals(1, shown.size());
        assertEquals("Meeting on Sunday", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        // Tapping the notification opens Splash.
        assertEquals(Splash.class.getName(), open.getComponent().getClassName());
    }
}
