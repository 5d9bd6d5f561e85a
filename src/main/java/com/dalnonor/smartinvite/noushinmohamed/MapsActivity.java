/*
 * Shows one album's place on a Google map. onCreate reads the album name from the intent and asks
 * for the map asynchronously. onMapReady looks that album up in RamuApplication.albumDetails, puts
 * a marker titled with its name at its coordinates and moves the camera there.
 */
package com.dalnonor.smartinvite.noushinmohamed;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * The event's place on a map, opened with the extra "eventname" when no maps app takes the geo:
 * intent.
 */
public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    String eventName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        // Stored before getMapAsync so that onMapReady, which runs later, can find the album by
        // this name.
        eventName = getIntent().getStringExtra("eventname");
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Album album = RamuApplication.albumDetails.get(eventName);
        // getCoordinate splits on the comma and gives 0 for an empty part, so "12.5, 76.25" gives
        // 12.5 and 76.25, since parseFloat ignores the space, while "12.5," gives longitude 0.
        LatLng place = new LatLng(album.getCoordinate(0), album.getCoordinate(1));
        googleMap.addMarker(new MarkerOptions().position(place).title(album.getName()));
        // Centres the camera on the marker at zoom level 12 in one step, with no animation.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(place, 12));
    }
}
