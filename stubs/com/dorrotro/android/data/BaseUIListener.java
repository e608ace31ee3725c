// Stand-in for the dorrotro XMPP client layer's com.dorrotro.android.data.BaseUIListener:
// the marker interface of listeners that the client's Application registry holds.
package com.dorrotro.android.data;

public interface BaseUIListener {
}
