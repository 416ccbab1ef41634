/*
 * A material dialog preference that edits the portable hotspot's name, password and security type.
 * onBindDialogView fills a three-entry security spinner (none, WPA PSK, WPA2 PSK) and loads the
 * stored values, with defaults, into the inputs. On a positive close, onDialogClosed writes the
 * inputs back to the default shared preferences. The view fields are assigned only during the
 * bind, so the dialog view must be bound before it is closed.
 */
package com.jalnerix.gui.preference;

import com.afollestad.materialdialogs.MaterialDialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import com.jalnerix.Constants;
import com.jalnerix.R;
import com.afollestad.materialdialogs.prefs.MaterialDialogPreference;

import java.util.ArrayList;
import java.util.List;

public class WiFiAPDialogPreference extends MaterialDialogPreference {

    private EditText ssidInput;
    private EditText passwordInput;
    private AppCompatSpinner securitySpinner;
    private SharedPreferences prefs;

    /**
     * These hold the values loaded at bind time. The save path reads the input views, not these
     * fields.
     */
    private String ssid;
    private String password;
    private int securityType;

    public WiFiAPDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPrefs();
    }

    public WiFiAPDialogPreference(Context context) {
        super(context);
        initPrefs();
    }

    private void initPrefs() {
        prefs= PreferenceManager.getDefaultSharedPreferences(getContext());
    }

    @Override
    protected View onCreateDialogView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.wifiapdialoglayout, null);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        if (positiveResult) {
            SharedPreferences.Editor editor= prefs.edit();
            editor.putString(Constants.PREF_HOTSPOT_SSID, ssidInput.getText().toString());
            editor.putString(Constants.PREF_HOTSPOT_PASSWORD, passwordInput.getText().toString());
            // The security type is stored as the spinner position: 0 for none, 1 for WPA PSK and 2
            // for WPA2 PSK. Reordering the list below would change what stored values mean.
            editor.putInt(Constants.PREF_HOTSPOT_SECURITY, securitySpinner.getSelectedItemPosition());
            // commit writes synchronously, so the new values are on disk when this method returns.
            editor.commit();
        }
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        // The order of these entries sets the index stored for each security type.
        final List<CharSequence> securityTypeList= new ArrayList<CharSequence>();
        securityTypeList.add(getContext().getString(R.string.none));
        securityTypeList.add("WPA PSK");
        securityTypeList.add("WPA2 PSK");

        ssidInput= (EditText) view.findViewById(R.id.ssidEditText);
        passwordInput= (EditText) view.findViewById(R.id.passwordEditText);
        ArrayAdapter<CharSequence> adapter= new ArrayAdapter<CharSequence>(getContext(), android.R.layout.simple_spinner_item,
                securityTypeList);
        securitySpinner= (AppCompatSpinner) view.findViewById(R.id.securitySpinner);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        securitySpinner.setAdapter(adapter);

        ssid= prefs.getString(Constants.PREF_HOTSPOT_SSID, "jalnerix");
        password= prefs.getString(Constants.PREF_HOTSPOT_PASSWORD, "jalnerix123");
        // The default of 2 selects WPA2 PSK in the spinner.
        securityType= prefs.getInt(Constants.PREF_HOTSPOT_SECURITY, 2);
        ssidInput.setText(ssid);
        passwordInput.setText(password);
        securitySpinner.setSelection(securityType);
    }

}
