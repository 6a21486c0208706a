/*
 * Checks whether location is on and, if it is not, asks the user to turn it on, reporting back
 * through onGpsListener. The constructor prepares one high-accuracy LocationSettingsRequest.
 * turnGPSOn either shows an explaining dialog whose OK button starts the settings check, or starts
 * that check at once. turnGPSOnAfterPermission reports success to the listener or opens the system
 * resolution dialog, while gpsPermissionCheckedCount and the static isPopUpShown stop the prompts
 * from repeating.
 */
package com.vallenor.steptouch.controller.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentSender;
import android.location.LocationManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.vallenor.steptouch.R;

public class GpsUtils {
    private final Context context;
    private final LocationManager locationManager;
    /**
     * Because this is static, a dialog shown by one instance blocks showCustomDialog on every
     * instance until a settings success or a resolution prompt clears it.
     */
    static boolean isPopUpShown;
    private final LocationRequest locationRequest;
    private final LocationSettingsRequest mLocationSettingsRequest;
    private final SettingsClient mSettingsClient;
    /**
     * Allows one resolution prompt per instance and is reset to 0 whenever GPS is reported on.
     */
    int gpsPermissionCheckedCount = 0;
    Dialog customDialog;

    /**
     * The request asks for high accuracy with updates every 10 s and every 2 s at the fastest.
     * Only the settings check uses it; no location updates are requested here.
     */
    public GpsUtils(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(
                Context.LOCATION_SERVICE);
        mSettingsClient = LocationServices.getSettingsClient(context);
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(2000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        mLocationSettingsRequest = builder.build();
        builder.setAlwaysShow(true);

    }

    /**
     * Only the GPS provider is checked, not network location.
     */
    public static boolean checkGpsState(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(
                Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(
                LocationManager.GPS_PROVIDER);
    }

    /**
     * With isfinish true, the explaining dialog is built once per instance from
     * Global.mGlobalContext and its strings, then offered; later calls find customDialog already
     * set and skip this step. With isfinish false, the settings check starts at once. Example:
     * isfinish true with GPS already on builds the dialog and still reports true right away.
     */
    public void turnGPSOn(boolean isfinish, onGpsListener onGpsListener) {

        if (customDialog == null && isfinish) {
            initializeCustomDialog(onGpsListener, Global.mGlobalContext, Global.mGlobalContext.getString(R.string.location_permission_desc), Global.mGlobalContext.getString(R.string.location_permission_title), Global.errorCode);
            showDialogue(isfinish);
        }
        if (!isfinish) {
            turnGPSOnAfterPermission(onGpsListener);
        }
        // This synchronous check runs regardless of the branches above; when the settings check was
        // started here, the listener is left to that asynchronous result.
        if (!locationManager.isProviderEnabled(
                LocationManager.GPS_PROVIDER)) {
            Toast.makeText(context, "Turn on GPS", Toast.LENGTH_LONG).show();
        } else {
            // Only the isfinish path reports synchronously, and only ever true; with GPS off it
            // shows just the toast.
            if (onGpsListener != null && isfinish) {
                Log.e(ContentValues.TAG, "turnGPSOn: true 1");
                gpsPermissionCheckedCount = 0;
                AppConstant.IS_GPS_ON = true;
                onGpsListener.gpsStatus(true);
            }
        }
    }

    private void showDialogue(boolean isfinish) {
        // Once a resolution prompt has started, the dialog is no longer offered until a success
        // resets the count.
        if (gpsPermissionCheckedCount < 1) {
            if (customDialog != null && !customDialog.isShowing() && isfinish) {
                showCustomDialog();
            }
        }
    }

    /**
     * context must be an Activity. It is cast for the listeners, which the Tasks API removes when
     * that activity stops, and for startResolutionForResult.
     */
    private void turnGPSOnAfterPermission(onGpsListener onGpsListener) {
        mSettingsClient.checkLocationSettings(mLocationSettingsRequest)
                .addOnSuccessListener((Activity) context, new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        if (onGpsListener != null) {
                            gpsPermissionCheckedCount = 0;
                            isPopUpShown = false;
                            AppConstant.IS_GPS_ON = true;
                            onGpsListener.gpsStatus(true);
                        }
                    }
                })
                .addOnFailureListener((Activity) context, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            case CommonStatusCodes.RESOLUTION_REQUIRED:
                                // Location settings are not satisfied, but this can be fixed
                                // by showing the user a dialog.
                                try {
                                    // Show the dialog by calling startResolutionForResult().
                                    if (gpsPermissionCheckedCount < 1) {
                                        // The count goes up before the prompt, so any later
                                        // failure on this instance does nothing until the count is
                                        // reset.
                                        gpsPermissionCheckedCount++;
                                        AppConstant.IS_GPS_ON = false;
                                        isPopUpShown = false;
                                        ResolvableApiException rae = (ResolvableApiException) e;
                                        // The user's choice returns to the activity's
                                        // onActivityResult with request code 999, not to this
                                        // listener.
                                        rae.startResolutionForResult((Activity) context, 999);
                                    }
                                } catch (IntentSender.SendIntentException sie) {
                                    Log.i(ContentValues.TAG, "PendingIntent unable to execute request.");
                                }
                                break;
                            // When the settings cannot be changed from a dialog, the message is
                            // logged and shown as a toast. Any other status code is ignored.
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                                Log.e(ContentValues.TAG, errorMessage);
                                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    public void showCustomDialog() {
        if (customDialog != null && !isPopUpShown) {
            customDialog.show();
            isPopUpShown = true;
        }
    }

    /**
     * Uses the same print_alert_dialog layout as Global.showCustomDialog. The dialog is only built
     * here, and showCustomDialog shows it. OK dismisses it and starts the settings check with the
     * same listener. Nothing is built when context is null.
     */
    public void initializeCustomDialog(onGpsListener onGpsListener, Context context, String message, String title, int type) {

        if (context != null) {
            customDialog = new Dialog(context);
            customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            customDialog.setContentView(R.layout.print_alert_dialog);
            customDialog.setCancelable(false);

            TextView textViewOk = (TextView) customDialog.findViewById(R.id.textViewOk);
            TextView textViewTitle = (TextView) customDialog.findViewById(R.id.textViewTitle);
            TextView textViewMessage = (TextView) customDialog.findViewById(R.id.textViewMsg);
            textViewTitle.setText(title);
            textViewMessage.setText(message);
            textViewOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    customDialog.dismiss();

                    turnGPSOnAfterPermission(onGpsListener);

                }
            });
        }
    }

    /**
     * This class only ever calls gpsStatus with true.
     */
    public interface onGpsListener {
        void gpsStatus(boolean isGPSEnable);
    }
}
