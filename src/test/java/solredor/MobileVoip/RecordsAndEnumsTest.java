/*
 * Pins down the printed form of the chat records and the int-to-enum mappings of the app.
 * Conversation and MessageInfo print their fields in a fixed order, with times as zero-padded
 * year/month/day hour:minute:second. A default Conversation prints empty strings, while a default
 * MessageInfo prints null for OtherParty. The enum checks record which parse methods throw
 * InvalidParameterException, which return null and which fall back to an Unknown constant, so each
 * caller has to handle its own style.
 */
package solredor.MobileVoip;

import org.junit.Test;

import java.security.InvalidParameterException;

import GarleLin.Chat.Conversation;
import GarleLin.Chat.MessageInfo;
import GarleLin.UserAccount.IUserAccount;
import shared.MobileVoip.BlueToothControlActivity;
import shared.MobileVoip.CommunicationControl;
import shared.MobileVoip.UserControl;
import shared.MobileVoip.VCCBControl;
import solredor.MobileVoip.enums.BodyFragmentType;
import solredor.MobileVoip.enums.CallDetailType;
import solredor.MobileVoip.enums.ContactDetailType;
import solredor.MobileVoip.enums.TabFragmentType;
import solredor.MobileVoip.enums.VerificationState;
import solredor.MobileVoip.host.AppTestCase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

public class RecordsAndEnumsTest extends AppTestCase {
    @Test
    public void chatRecordsPrintTheirFields() {
        // After the counts 3 and 1, the six ints 5, 3, 9, 8, 7, 6 become the time 0005/03/09
        // 08:07:06, with the year padded to four digits. Type 2 and the text follow.
        assertEquals("Conversation [DisplayName:Bob OtherParty:0612345678 NumberOfMessages:3 UnreadMessages:1 "
                + "LastMessageTimeUtc:0005/03/09 08:07:06 LastMessageType:2 LastMessageText:Hi]",
                new Conversation("Bob", "0612345678", 3, 1, 5, 3, 9, 8, 7, 6, 2, "Hi").ToString());
        assertEquals("Conversation [DisplayName: OtherParty: NumberOfMessages:0 UnreadMessages:0 "
                + "LastMessageTimeUtc:0000/00/00 00:00:00 LastMessageType:0 LastMessageText:]", new Conversation().ToString());

        MessageInfo message = new MessageInfo();
        assertEquals("MessageInfo [OtherParty:null Ref:0 TimeStamp:0000/00/00 00:00:00 Outgoing:false Status:0 Type:0 "
                + "Error:0 ErrorDescription: LastStatus:0000/00/00 00:00:00]", message.ToString());
        // Set takes the other party, the ref, a six-part timestamp, outgoing, status, type, error
        // and description, and then a second six-part timestamp for LastStatus.
        message.Set("Bob", 42L, 2024, 1, 2, 3, 4, 5, true, 7, 8, 9, "late", 2024, 1, 2, 3, 4, 6);
        assertEquals("MessageInfo [OtherParty:Bob Ref:42 TimeStamp:2024/01/02 03:04:05 Outgoing:true Status:7 Type:8 "
                + "Error:9 ErrorDescription:late LastStatus:2024/01/02 03:04:06]", message.ToString());
    }

    @Test
    public void theAppsEnumsMapTheirValuesAndNames() {
        // -1 gives Unknown and 0 gives null. toString prints "Unknown" for Message, so it does not
        // name every constant.
        assertEquals(BodyFragmentType.Unknown, BodyFragmentType.valueOf(-1));
        assertNull(BodyFragmentType.valueOf(0));
        assertEquals("ActiveCall", BodyFragmentType.toString(BodyFragmentType.valueOf(1)));
        assertEquals("Unknown", BodyFragmentType.toString(BodyFragmentType.Message));
        assertEquals(CallDetailType.CallBack, CallDetailType.valueOf(1));
        assertEquals("CallBack", CallDetailType.toString(CallDetailType.CallBack));
        // toString accepts null and returns "Unknown".
        assertEquals("Unknown", CallDetailType.toString(null));
        assertEquals(ContactDetailType.History, ContactDetailType.valueOf(1));
        assertEquals("Contact", ContactDetailType.toString(ContactDetailType.Contact));
        // -2 maps to Call. Display names differ from constant names: Call prints "Dialer" and
        // Dialer prints "Dialpad".
        assertEquals(TabFragmentType.Call, TabFragmentType.valueOf(-2));
        assertEquals("Dialer", TabFragmentType.toString(TabFragmentType.Call));
        assertEquals("Dialpad", TabFragmentType.toString(TabFragmentType.Dialer));
        assertEquals("Top Up", TabFragmentType.toString(TabFragmentType.MobileTopUp));
        assertEquals(VerificationState.verificationEnterCode, VerificationState.valueOf(2));
        // 4 has no VerificationState, so valueOf returns null.
        assertNull(VerificationState.valueOf(4));
        assertEquals("AddCallerId", VerificationState.toString(VerificationState.addCallerId));
        assertEquals("Unknown", VerificationState.toString(VerificationState.unknown));
    }

    @Test
    public void theStateEnumsParseTheirIds() {
        // UserState.parse falls back to Unknown for -1. EVCCBState, ECallState, ECallType,
        // EProviderListState and EUserWishState throw on ids they do not know.
        assertEquals(IUserAccount.UserState.LoggedOn, IUserAccount.UserState.parse(IUserAccount.UserState.LoggedOn.getId()));
        assertEquals(IUserAccount.UserState.Unknown, IUserAccount.UserState.parse(-1));
        assertEquals(VCCBControl.EVCCBState.Stopped, VCCBControl.EVCCBState.parse(4));
        assertThrows(InvalidParameterException.class, () -> VCCBControl.EVCCBState.parse(5));
        assertEquals(CommunicationControl.ECallState.Connected, CommunicationControl.ECallState.parse(3));
        assertThrows(InvalidParameterException.class, () -> CommunicationControl.ECallState.parse(-1));
        assertEquals(CommunicationControl.EP2PState.ringing, CommunicationControl.EP2PState.parse(5));
        assertEquals(CommunicationControl.ECallType.VoIPOut, CommunicationControl.ECallType.parse(2));
        assertEquals(CommunicationControl.ECallType.None, CommunicationControl.ECallType.parse(CommunicationControl.ECallType.None.getId()));
        assertThrows(InvalidParameterException.class, () -> CommunicationControl.ECallType.parse(4));
        assertEquals(UserControl.ECreationState.Created, UserControl.ECreationState.parse(5));
        assertThrows(InvalidParameterException.class, () -> UserControl.EProviderListState.parse(3));
        // PhoneVerificationState, ResultCode and Type return null for ids they do not know.
        // ResultCode accepts 100000 but not 1001.
        assertNull(UserControl.PhoneVerificationState.parse(5));
        assertEquals(UserControl.VerificationRequest.ResultCode.rcValidateInvalidCode, UserControl.VerificationRequest.ResultCode.parse(100000));
        assertNull(UserControl.VerificationRequest.ResultCode.parse(1001));
        assertNull(UserControl.VerificationRequest.Type.parse(3));
        assertEquals(BlueToothControlActivity.EButtonState.NotClickable, BlueToothControlActivity.EButtonState.parse(2));
        assertThrows(InvalidParameterException.class, () -> BlueToothControlActivity.EUserWishState.parse(2));
    }
}
