/*
 * Checks how VCCBError maps numeric codes to constants, and how each constant picks its user text
 * and dialog header from string resources. It also checks how SmsPermissions.Permission maps ids
 * to constants and label resources. Unrecognised error codes, including negative ones, fall back
 * to eUnknownError instead of throwing. Permission.fromId, by contrast, throws
 * InvalidParameterException for ids it does not know.
 */
package solredor.MobileVoip;

import org.junit.Test;

import java.security.InvalidParameterException;

import app.sms.SmsPermissions;
import shared.MobileVoip.VCCBError;
import solredor.MobileVoip.host.AppTestCase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

public class ErrorTextsAndPermissionsTest extends AppTestCase {
    @Test
    public void parseMapsKnownCodesAndFallsBackToUnknown() {
        assertEquals(VCCBError.eNoError, VCCBError.parse(0));
        assertEquals(VCCBError.userAccountLogonInvalidUsernamePassword, VCCBError.parse(2201));
        assertEquals(VCCBError.userAccountRegistrationFailedUsernameInUse, VCCBError.parse(2013));
        // The codes 1, -5 and 2032 are not mapped, so each of them parses to eUnknownError.
        assertEquals(VCCBError.eUnknownError, VCCBError.parse(1));
        assertEquals(VCCBError.eUnknownError, VCCBError.parse(-5));
        assertEquals(VCCBError.eUnknownError, VCCBError.parse(2032));
    }

    @Test
    public void userStringsAndHeadersComeFromTheirResources() {
        assertEquals(app().getString(R.string.VCCBError_userAccountLogonInvalidUsernamePassword),
                VCCBError.getUserString(VCCBError.userAccountLogonInvalidUsernamePassword, app()));
        // The header follows the context of the error. The logon error uses the login-failed
        // dialog title, and the registration error uses the registration-failed title.
        assertEquals(app().getString(R.string.SettingsActivity_LoginFailedDialogTitle),
                VCCBError.getHeader(VCCBError.userAccountLogonInvalidUsernamePassword, app()));
        assertEquals(app().getString(R.string.VCCBError_userAccountRegistrationFailedUsernameInUse),
                VCCBError.getUserString(VCCBError.userAccountRegistrationFailedUsernameInUse, app()));
        assertEquals(app().getString(R.string.RegistrationActivity_CreateNewUserResultDialogFailedTitle),
                VCCBError.getHeader(VCCBError.userAccountRegistrationFailedUsernameInUse, app()));
        // The three password-strength codes share one text.
        assertEquals(app().getString(R.string.VCCBError_userAccountRegistrationFailedPasswordTooWeak),
                VCCBError.getUserString(VCCBError.parse(2104), app()));
        // An error without its own text, such as mediaCodecError, gets the default text and the
        // generic error title.
        assertEquals(app().getString(R.string.VCCBError_default), VCCBError.getUserString(VCCBError.mediaCodecError, app()));
        assertEquals(app().getString(R.string.VCCBError_title), VCCBError.getHeader(VCCBError.mediaCodecError, app()));
    }

    @Test
    public void permissionsParseTheirIdsAndNameTheirLabels() {
        // Ids 16 and 39 parse to constants, while 40 and -1 throw. Each constant then names its
        // own string resource as its label.
        assertEquals(SmsPermissions.Permission.sms, SmsPermissions.Permission.fromId(16));
        assertEquals(SmsPermissions.Permission.notifications, SmsPermissions.Permission.fromId(39));
        assertThrows(InvalidParameterException.class, () -> SmsPermissions.Permission.fromId(40));
        assertThrows(InvalidParameterException.class, () -> SmsPermissions.Permission.fromId(-1));
        assertEquals(R.string.LOCATION, SmsPermissions.Permission.location.getLabelResId());
        assertEquals(R.string.permission_sms, SmsPermissions.Permission.sms.getLabelResId());
        assertEquals(R.string.TESTSCREEN, SmsPermissions.Permission.display_custom_testscreen.getLabelResId());
    }
}
