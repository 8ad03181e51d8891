/*
 * Only nests two enums: the application types and the single supported platform.
 */
package GarleLin.ConfigurationStorage;

public interface IConfigurationStorage {
    enum ApplicationType {
        MobileVoip,
        SipGo,
        YourDialer,
        SoftDialer,
        MobiCalls,
        Callmi
    }

    enum Platform {
        platformAndroid
    }
}
