/*
 * Types shared with the VoIP core's account side. User states carry fixed numeric ids, so they can
 * travel as ints in broadcasts and be turned back into enums by parse. Account info is a plain
 * mutable holder, and implementers supply the label name.
 */
package GarleLin.UserAccount;

/**
 * The account side of the VoIP core's contract.
 */
public interface IUserAccount {
    /**
     * Ids are fixed; parse gives Unknown for any id it does not know, -1 included.
     */
    enum UserState {
        Unknown(0, "Unknown"),
        Connecting(1, "Connecting"),
        Disconnected(2, "Disconnected"),
        LoggedOff(3, "Logged off"),
        LoggingOn(4, "Logging on"),
        LoggedOn(5, "Logged on"),
        LoggedOnFailed(6, "Log on failed"),
        NoInternet(7, "No internet"),
        LogonRequest(8, "Log on requested"),
        ReadyCalibrating(9, "Ready calibrating"),
        StartCalibrating(10, "Start calibrating");

        /**
         * The stable number sent in broadcasts and in the user-state extra; parse maps it back to
         * the enum.
         */
        private final int id;
        /**
         * The text shown to the user; for example, LoggedOnFailed displays as "Log on failed" and
         * LogonRequest as "Log on requested".
         */
        private final String friendly;

        UserState(int id, String friendly) {
            this.id = id;
            this.friendly = friendly;
        }

        public int getId() {
            return id;
        }

        public String toUserFriendlyString() {
            return friendly;
        }

        /**
         * Searches values() in declaration order, so parse(5) gives LoggedOn, while parse(11) or
         * parse(-1) falls through to Unknown; callers therefore never get null.
         */
        public static UserState parse(int id) {
            for (UserState state : values()) {
                if (state.id == id) {
                    return state;
                }
            }
            return Unknown;
        }
    }

    /**
     * Outcome of the last account creation.
     */
    enum RegistrationResult {
        None,
        Registered,
        Failed
    }

    class UserAccountInfo {
        public String sUserName;
        public String sPassword;

        /**
         * Stores both values exactly as given, nulls included; the fields stay public and can be
         * changed afterwards.
         */
        public UserAccountInfo(String userName, String password) {
            sUserName = userName;
            sPassword = password;
        }
    }

    String getLabelName();
}
