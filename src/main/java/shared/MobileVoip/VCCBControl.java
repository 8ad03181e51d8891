/*
 * Defines the contract for a core that is started with a set of service interfaces, later stopped,
 * and queried for its lifecycle state. EVCCBState models that state and gives each value a stable
 * integer id, which parse turns back into the constant. The two string constants name a broadcast
 * action and a value key tied to the current state.
 */
package shared.MobileVoip;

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

import java.security.InvalidParameterException;

public interface VCCBControl
{
    /**
     * Progress states
     */
    public enum EVCCBState
    {
        /**
         * Ids are passed explicitly rather than taken from ordinal(), so reordering constants
         * keeps them fixed; any new state needs a matching case in parse.
         */
        Unstarted(0),
        Starting(1),
        Started(2),
        Stopping(3),
        Stopped(4);

        private final int id;

        public int getId()
        {
            return id;
        }

        EVCCBState(int id)
        {
            this.id = id;
        }

        public static EVCCBState parse(int id)
        {
            switch (id)
            {
                case 0:
                    return Unstarted;
                case 1:
                    return Starting;
                case 2:
                    return Started;
                case 3:
                    return Stopping;
                case 4:
                    return Stopped;
                default:
                    // Only ids 0 to 4 map to a state; any other id, such as 5 or -1, throws
                    // InvalidParameterException instead of returning null.
                    throw new InvalidParameterException();
            }
        }
    }

    /**
     * Broadcast action for state changes; the next key names the value that carries the current
     * state.
     */
    public static final String BROADCASTID_VCCB_STATE = "solredor.MobileVoip.Value.VCCB_STATE";
    public static final String VALUE_CURRENT_VCCB_STATE = "solredor.MobileVoip.Value.CURRENT_STATE";

    /**
     * Gets current state
     *
     * @return state
     */
    EVCCBState GetVCCBState();

    /**
     * Starts VCCB core
     */
    boolean Start(
            ICallControl pCallControl,
            IConnections pConnections,
            IUserAlert pUserAlert,
            IConfigurationStorage pConfigurationStorage,
            IMedia pIMedia,
            IUserAccount pIUserAccount,
            IP2P pIP2P,
            IChat pIChat,
            IStorage pIStorage,
            ICharge pICharge,
            IPhone2PhoneControl pIPhone2PhoneControl,
            ISms pISms,
            ILocalAccess pILocalAccess,
            ITest pITest);

    /**
     * Stops VCCB core
     */
    boolean Stop();
}
