package GarleLin;

import GarleLin.CallControl.ICallControl;
import GarleLin.Charge.ICharge;
import GarleLin.Chat.IChat;
import GarleLin.Chat.IStorage;
import GarleLin.ConfigurationStorage.IConfigurationStorage;
import GarleLin.Connections.IConnections;
import GarleLin.LocalAccess.ILocalAccess;
import GarleLin.Media.IMedia;
import GarleLin.P2P.IP2P;
import GarleLin.Phone2PhoneControl.IPhone2PhoneControl;
import GarleLin.Sms.ISms;
import GarleLin.Test.ITest;
import GarleLin.UserAccount.IUserAccount;
import GarleLin.UserAlert.IUserAlert;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native VoIP core and the operator's call servers, which can't be had here.
 * A call is answered at once and lasts until it is hung up; DTMF digits and SMS are recorded.
 */
public class CGarleLin {
    private static final CGarleLin instance = new CGarleLin();

    private boolean mInitialized = false;
    private String mCallNumber = null;
    private final List<String> mDtmf = new ArrayList<String>();
    private final List<String[]> mSms = new ArrayList<String[]>();

    public static CGarleLin getInstance() {
        return instance;
    }

    public synchronized void Init(ICallControl callControl, IConnections connections, IUserAlert userAlert,
            IConfigurationStorage configurationStorage, IMedia media, IUserAccount userAccount, IP2P p2p,
            IChat chat, IStorage storage, ICharge charge, IPhone2PhoneControl phone2Phone, ISms sms,
            ILocalAccess localAccess, ITest test) {
        mInitialized = true;
    }

    public synchronized void Exit() {
        mCallNumber = null;
        mInitialized = false;
    }

    /**
     * Returns 0 when the call is up, else a core error code: 1002 (wrong state) while another call
     * is up, the core is not started or the number is empty.
     */
    public synchronized int StartCall(String number) {
        if (!mInitialized || mCallNumber != null || number == null || number.isEmpty()) {
            return 1002;
        }
        mCallNumber = number;
        return 0;
    }

    public synchronized void EndCall() {
        mCallNumber = null;
    }

    public synchronized String GetCallNumber() {
        return mCallNumber;
    }

    /**
     * Digits reach the other side only during a call; they are kept in the order sent.
     */
    public synchronized int SendDTMF(String digits) {
        if (mCallNumber == null) {
            return 1002;
        }
        mDtmf.add(digits);
        return 0;
    }

    public synchronized List<String> GetSentDTMF() {
        return new ArrayList<String>(mDtmf);
    }

    /**
     * Returns 0 when the message was taken, 1002 when the core is not started or the number empty.
     */
    public synchronized int SendSms(String number, String text) {
        if (!mInitialized || number == null || number.isEmpty()) {
            return 1002;
        }
        mSms.add(new String[] { number, text });
        return 0;
    }

    public synchronized List<String[]> GetSentSms() {
        return new ArrayList<String[]>(mSms);
    }
}
