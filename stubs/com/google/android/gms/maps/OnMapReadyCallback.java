// Stand-in for Google Play services maps, which no registry here serves: only the members that
// MapsActivity calls.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
