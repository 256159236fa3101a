/*
 * Drives SignupActivity through self signup and through a logged-in member registering a downline,
 * against the in-process BackendServer. The helpers open the screen with a regBy extra, fill every
 * field, press signup and flush the main looper, then find and answer the OTP dialog. The tests
 * read the real OTP with BackendServer.otp and inspect the stored Member records to check what the
 * app sent. Self signup is followed from resend to login. Each refusal path for bad input is
 * checked. The member flow checks the spinner items and the type and package ids that get stored.
 */
package com.ELTERIA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ELTERIA.Activitys.MainActivity;
import com.ELTERIA.Activitys.SignupActivity;
import com.ELTERIA.Utils.PrefManager;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import backend.BackendServer;

public class SignupActivityTest extends AppTestCase {

    /**
     * The tests below use "Self" for a new user signing up alone and "Member" for a logged-in
     * member adding a downline.
     */
    static SignupActivity open(String regBy) {
        return Robolectric.buildActivity(SignupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SignupActivity.class).putExtra("regBy", regBy)).setup().get();
    }

    static EditText field(SignupActivity activity, int id) {
        return activity.findViewById(id);
    }

    static void fillAndSignUp(SignupActivity activity, String mobile, String email) {
        field(activity, R.id.input_full_name).setText("Asha");
        field(activity, R.id.input_last_name).setText("Rao");
        field(activity, R.id.input_mobile_number).setText(mobile);
        field(activity, R.id.input_emailId).setText(email);
        field(activity, R.id.input_pass).setText("secret12");
        field(activity, R.id.input_confirm_pass).setText("secret12");
        activity.findViewById(R.id.signup).performClick();
        // Idling the main looper runs what the click posted, so field errors and toasts are
        // already set when the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog otpDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only a showing dialog that holds an input_otp field counts; anything else gives null,
        // which lets callers spot a dismissed or replaced OTP dialog.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.input_otp) != null ? dialog : null;
    }

    static void submitOtp(String otp) {
        // Requires the OTP dialog to be showing; otherwise otpDialog() is null and the next line
        // throws NullPointerException.
        AlertDialog dialog = otpDialog();
        ((EditText) dialog.findViewById(R.id.input_otp)).setText(otp);
        dialog.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void selfSignupVerifiesTheOtpRegistersAndLogsIn() throws Exception {
        SignupActivity activity = open("Self");
        fillAndSignUp(activity, "9123456780", "asha@example.com");
        waitFor("the OTP dialog", () -> otpDialog() != null);
        AlertDialog firstDialog = otpDialog();
        firstDialog.findViewById(R.id.resend).performClick();
        // Resend must open a new dialog object, hence the comparison with the first one; the
        // backend overwrites the stored OTP, so the newest code is the one submitted below.
        waitFor("a second OTP dialog", () -> otpDialog() != firstDialog && otpDialog() != null);
        // Six digits because the backend formats a random number below 1000000 with %06d, keeping
        // leading zeros.
        assertTrue(BackendServer.otp("9123456780").matches("\\d{6}"));

        submitOtp(BackendServer.otp("9123456780"));
        waitFor("the registration dialog", () -> dialogTitled("Registration..!") != null);
        BackendServer.Member member = BackendServer.members.get("9123456780");
        // In the backend seed, 5 is the Retailer type id, which self signup is expected to
        // register.
        assertEquals("5", member.memberTypeId);
        // The password must be four digits and must not be 9123, the mobile's first four digits,
        // which rules out a password copied from the number.
        assertTrue(member.txnPassword.matches("\\d{4}") && !member.txnPassword.equals("9123"));
        // The dialog must show the same transaction password the backend stored.
        assertTrue(shadowOf(dialogTitled("Registration..!")).getMessage().toString()
                .endsWith("\nTransaction Password: " + member.txnPassword));

        press("Registration..!", DialogInterface.BUTTON_POSITIVE);
        assertEquals(MainActivity.class.getName(), waitForStart(activity).getComponent().getClassName());
        // After login the app's preferences must hold the typed credentials and the member id the
        // backend assigned.
        HashMap<String, String> user = new PrefManager(RuntimeEnvironment.getApplication()).getUserDetails();
        assertEquals("9123456780", user.get("userId"));
        assertEquals("secret12", user.get("password"));
        assertEquals(member.memberId, user.get("memberId"));
    }

    @Test
    public void selfSignupRefusesBadInput() throws Exception {
        SignupActivity activity = open("Self");
        // A nine-digit number fails the app's own check, so no registrationotp request may be
        // recorded.
        fillAndSignUp(activity, "912345678", "asha@example.com");
        assertEquals("Enter Valid Mobile Number", field(activity, R.id.input_mobile_number).getError().toString());
        settle();
        assertFalse(sent("registrationotp"));

        // The demo mobile is in the seed, so the backend refuses it and the app shows the refusal
        // text.
        fillAndSignUp(activity, BackendServer.DEMO_MOBILE, "asha@example.com");
        waitFor("the refusal", () -> "Mobile Number Already Registered".equals(snackbar(activity)));

        fillAndSignUp(activity, "9123456781", "asha@example.com");
        waitFor("the OTP dialog", () -> otpDialog() != null);
        // Cancelling must remove the dialog, and pressing signup again must bring up a fresh one.
        otpDialog().findViewById(R.id.btn_cancel).performClick();
        assertEquals(null, otpDialog());
        activity.findViewById(R.id.signup).performClick();
        waitFor("the OTP dialog", () -> otpDialog() != null);
        // This chooses an OTP that surely differs from the real one: 000000, unless that is the
        // real code, then 111111.
        submitOtp(BackendServer.otp("9123456781").equals("000000") ? "111111" : "000000");
        waitFor("the OTP error", () -> "Invalid OTP".equals(snackbar(activity)));
        // A rejected OTP leaves the mobile unverified, so no member is stored.
        assertFalse(BackendServer.members.containsKey("9123456781"));

        fillAndSignUp(activity, "9123456782", "not-an-email");
        assertEquals("Enter Valid Email", field(activity, R.id.input_emailId).getError().toString());
        settle();
        // Email validation runs before any OTP request, so the backend holds no OTP for this
        // mobile and no signup was sent.
        assertEquals(null, BackendServer.otp("9123456782"));
        assertFalse(sent("membersignup"));
    }

    @Test
    public void memberRegistersADownlineWithPackageAndType() throws Exception {
        login();
        SignupActivity activity = open("Member");
        MaterialSpinner types = activity.findViewById(R.id.spin_type), packages = activity.findViewById(R.id.spin_package);
        // The demo member is type 2, and the backend lists only types with a higher id, so
        // Distributor (3) and Retailer (5) follow the prompt item.
        waitFor("the spinners", () -> types.getItems() != null && packages.getItems() != null);
        assertEquals("[Select MemberType, Distributor, Retailer]", types.getItems().toString());
        assertEquals("[Select Package, Basic, Gold]", packages.getItems().toString());

        fillAndSignUp(activity, "9123456783", "ravi@example.com");
        // The type check comes before the package check, so with neither chosen only the type
        // toast appears.
        assertEquals("Select Member Type", ShadowToast.getTextOfLatestToast());
        pick(types, 1);
        activity.findViewById(R.id.signup).performClick();
        assertEquals("Select Package", ShadowToast.getTextOfLatestToast());
        settle();
        assertFalse(sent("registrationotp"));

        pick(packages, 2);
        activity.findViewById(R.id.signup).performClick();
        waitFor("the OTP dialog", () -> otpDialog() != null);
        submitOtp(BackendServer.otp("9123456783"));
        waitFor("the registration dialog", () -> dialogTitled("Registration..!") != null);
        BackendServer.Member member = BackendServer.members.get("9123456783");
        // Index 1 of the type spinner is Distributor, id 3. Index 2 of the package spinner is
        // Gold, id 2.
        assertEquals("3", member.memberTypeId);
        assertEquals("2", member.packageId);
        press("Registration..!", DialogInterface.BUTTON_POSITIVE);
        // A downline signup closes the screen after the positive button, where self signup starts
        // MainActivity instead.
        assertTrue(activity.isFinishing());
    }
}
