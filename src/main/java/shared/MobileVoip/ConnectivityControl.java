/*
 * Joins the connection, DNS and asynchronous TCP, UDP and SSL interfaces into one contract, adding
 * lifecycle calls, connectivity checks, Wi-Fi lock handling and a UDP disruption switch.
 */
package shared.MobileVoip;

import GarleLin.Connections.IConnections;

import shared.Connections.IAsyncSsl;
import shared.Connections.IAsyncTcp;
import shared.Connections.IAsyncUdp;
import shared.Connections.IDns;

public interface ConnectivityControl extends IConnections, IDns, IAsyncTcp, IAsyncUdp, IAsyncSsl {
		EConnectionType GetInternetConnectionType();
		
		void CheckConnectivity();
		void Start();
		void Stop();
		
		void GetWifiLock();
		void ReleaseWifiLock();
		void DisruptUdpData(boolean disrupt);
		String GetNativeCellularNetworkType();
		}
