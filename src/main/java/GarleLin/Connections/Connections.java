/*
 * Java side of a native connection layer, reached through a lazily created singleton whose native
 * Init runs once, when the first getInstance call creates the object. Most members are native:
 * callbacks that pass TCP/SSL, UDP, DNS, web and mail results into native code, and accessors for
 * the connection type and test server settings. Test settings are read through private native
 * getters that fill one-element arrays as out-parameters; the public getters copy those into inner
 * holder classes. The setters unpack a holder into a public overload, which forwards to the
 * private native setter with the same parameters in the same order.
 */
package GarleLin.Connections;

import GarleLin.UserAccount.IUserAccount;

public class Connections{
    private Connections()
    {
    }


    //Singleton access to the connections
    private static Connections _instance;
    /**
     * The first call builds the instance and runs Init before returning it; later calls skip both
     * and return the same object.
     */
    public static Connections getInstance() {
        if (_instance == null) {
            _instance = new Connections();
            _instance.Init();
        }
        return _instance;
    }

    /**
     * Calling any native method here throws UnsatisfiedLinkError unless its native implementation
     * has been loaded or registered.
     */
    public native int Init();
    public native void SetFastReconnect();
    public native void ReconnectRequest();

    /**
     * Only reports the close when no reconnect is under way, and then passes error code 0 and an
     * empty description, so the given error code and description are not forwarded; while
     * reconnecting the event is dropped.
     */
    public void ConnectionResultConnectionClosed(int failed_session_id,int error_code,String error_description,boolean reconnecting)
    {
        if (!reconnecting)
        {
            ConnectionResultTcpSslConnectionClosed(failed_session_id,0,"");
        }
    }


    /**
     * Each event is handed to native code keyed by the connection id it belongs to.
     */
    public native void ConnectionResultTcpSslConnectionConnected(int connection_id, String source_address, int source_port);
    public native void ConnectionResultTcpSslConnectionData(int connection_id,byte[] data, int data_len);
    public native void ConnectionResultTcpSslConnectionError(int connection_id,int error_code,int error_details,String error_description);
    public native void ConnectionResultTcpSslConnectionClosed(int connection_id,int error_code,String error_description);
    public native void ConnectionResultUdpConnectionData(int connection_id,byte[] data, int data_len);

    public native void DnsQueryResultError(int query_id,String query_name,String error_description);
    /**
     * Results arrive as an array together with a separate count argument, both passed on
     * unchanged.
     */
    public native void DnsQueryResultOk(int query_id,String query_name,String[] query_result_array,int query_result_cnt);

    public native void ConnectionResultWebResponseData(int request_id,int request_error_code,byte [] response_data,int response_len,String mime_type);

    //Mail connections
    public native void ConnectionMailResultError(int _iErrorCode, String _sErrorDescription);
    public native void ConnectionMailResultOk(int _iResultCode);



    /**
     * The native layer returns a plain int; IUserAccount.ConnectionType.parse does the mapping to
     * the enum.
     */
    public IUserAccount.ConnectionType GetConnectionType()
    {
        return IUserAccount.ConnectionType.parse(this.getConnectionType());
    }


    private native int getConnectionType();
    /**
     * Java passes primitives and String references by value, so these getters take one-element
     * arrays that the native code fills at index 0.
     */
    private native void getTestConnectionServer(boolean[] use_custom_settings, String address[] ,boolean[] overrule_address, int port[], boolean overrule_port[], String vtpProxy[], boolean[] overrule_vtpProxy, boolean[] ssl, boolean[] vtp, boolean[] overrule_ssl_vtp);
    private native void getTestServiceProcessor(boolean[] use_custom_settings, String address[],boolean[] overrule_address);
    private native void getTestVoipGateway(boolean[] use_custom_settings, String address[], boolean[] overrule_address);

    private native void setTestConnectionServer(boolean use_custom_settings, String address,boolean overrule_address, int port, boolean overrule_port, String vtpProxy, boolean overrule_vtpProxy, boolean ssl, boolean vtp, boolean overrule_ssl_vtp);
    private native void  setTestServiceProcessor(boolean use_custom_settings, String address,boolean overrule_address);
    private native void setTestVoipGateway(boolean use_custom_settings,String address, boolean overrule_address);

    /**
     * Inner non-static class, so an instance needs an enclosing Connections; the getters below
     * create it from inside the singleton. Its fields match the native setter's parameters one to
     * one.
     */
    public class TestConnectionServer
    {
        public boolean use_custom_settings;
        public String address;
        public boolean overrule_address;
        public int port;
        public boolean overrule_port;
        public String vtpProxy;
        public boolean overrule_vtpProxy;
        public boolean ssl;
        public boolean vtp;
        public boolean overrule_ssl_vtp;
    }

    public class TestServiceProcessor
    {
        public boolean use_custom_settings;
        public String address;
        public boolean overrule_address;
    }

    public class TestVoipGateway
    {
        public boolean use_custom_settings;
        public String address;
        public boolean overrule_address;
    }

    /**
     * Any array element the native call leaves untouched reaches the result with Java's default,
     * false, 0 or null.
     */
    public TestConnectionServer GetTestConnectionServer()
    {
        boolean[] use_custom_settings=new boolean[1];
        String[]  address= new String[1];
        boolean[]  overrule_address= new boolean[1];
        int[]  port=new int[1];
        boolean[]  overrule_port= new boolean[1];
        String[] vtpProxy= new String[1];
        boolean[] overrule_vtpProxy=new boolean[1];
        boolean[] ssl= new boolean[1];
        boolean[] vtp = new boolean[1];
        boolean[] overrule_ssl_vtp = new boolean[1];
        this.getTestConnectionServer(use_custom_settings,address,overrule_address,port,overrule_port,vtpProxy,overrule_vtpProxy,ssl,vtp,overrule_ssl_vtp);
        TestConnectionServer res = new TestConnectionServer();

        res.use_custom_settings=use_custom_settings[0];
        res.address=address[0];
        res.overrule_address=overrule_address[0];
        res.port=port[0];
        res.overrule_port=overrule_port[0];
        res.vtpProxy=vtpProxy[0];
        res.overrule_vtpProxy=overrule_vtpProxy[0];
        res.ssl=ssl[0];
        res.vtp=vtp[0];
        res.overrule_ssl_vtp=overrule_ssl_vtp[0];
        return res;
    }
    /**
     * Same out-parameter pattern as GetTestConnectionServer, with three values.
     */
    public TestServiceProcessor GetTestServiceProcessor()
    {
        boolean[] use_custom_settings=new boolean[1];
        String[]  address= new String[1];
        boolean[]  overrule_address= new boolean[1];

        this.getTestServiceProcessor(use_custom_settings,address,overrule_address);
        TestServiceProcessor res = new TestServiceProcessor();

        res.use_custom_settings=use_custom_settings[0];
        res.address=address[0];
        res.overrule_address=overrule_address[0];
        return res;
    }


    /**
     * Same out-parameter pattern, for the VoIP gateway settings.
     */
    public TestVoipGateway GetTestVoipGateway()
    {
        boolean[] use_custom_settings=new boolean[1];
        String[]  address= new String[1];
        boolean[]  overrule_address= new boolean[1];

        this.getTestVoipGateway(use_custom_settings,address,overrule_address);
        TestVoipGateway res = new TestVoipGateway();

        res.use_custom_settings=use_custom_settings[0];
        res.address=address[0];
        res.overrule_address=overrule_address[0];
        return res;
    }


    /**
     * A null holder throws NullPointerException on the first field access before anything reaches
     * native code.
     */
    public void SetTestConnectionServer(TestConnectionServer test_server)
    {
        this.SetTestConnectionServer(test_server.use_custom_settings,test_server.address,test_server.overrule_address,test_server.port,test_server.overrule_port,test_server.vtpProxy,test_server.overrule_vtpProxy,test_server.ssl,test_server.vtp,test_server.overrule_ssl_vtp);
    }

    public void SetTestServiceProcessor(TestServiceProcessor service_processor)
    {
        this.SetTestServiceProcessor(service_processor.use_custom_settings,service_processor.address,service_processor.overrule_address);
    }

    public void SetTestVoipGateway(TestVoipGateway voip_gateway)
    {
        this.SetTestVoipGateway(voip_gateway.use_custom_settings,voip_gateway.address,voip_gateway.overrule_address);
    }

    /**
     * The call below is to the lower-case private native method, so this public overload forwards
     * rather than calling itself; the names differ only in case.
     */
    public void SetTestConnectionServer(boolean use_custom_settings, String address,boolean overrule_address, int port, boolean overrule_port, String vtpProxy, boolean overrule_vtpProxy, boolean ssl, boolean vtp, boolean overrule_ssl_vtp)
    {
        this.setTestConnectionServer(use_custom_settings,address,overrule_address,port,overrule_port,vtpProxy,overrule_vtpProxy,ssl,vtp,overrule_ssl_vtp);
    }

    /**
     * Forwards unchanged to the private native setter.
     */
    public void SetTestServiceProcessor(boolean use_custom_settings, String address,boolean overrule_address)
    {
        this.setTestServiceProcessor(use_custom_settings,address,overrule_address);
    }


    /**
     * Forwards unchanged to the private native setter.
     */
    public void SetTestVoipGateway(boolean use_custom_settings,String address, boolean overrule_address)
    {
        this.setTestVoipGateway(use_custom_settings,address,overrule_address);
    }
}
