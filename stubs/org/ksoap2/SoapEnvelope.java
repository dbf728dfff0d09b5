// Stand-in for the ksoap2 client library's SoapEnvelope (not served by Maven Central): the SOAP
// version constant and the outgoing body that the app sets.
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;

	public Object bodyOut;
	public int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
