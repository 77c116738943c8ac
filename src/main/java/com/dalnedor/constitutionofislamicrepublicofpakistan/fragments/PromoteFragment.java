/*
 * Shows a promotion screen whose only visible action composes an email through an app chooser. The
 * call and SMS buttons are hidden at creation, though their listeners are still attached: one
 * opens the dialer with a fixed number and the other opens an SMS draft.
 */
package com.dalnedor.constitutionofislamicrepublicofpakistan.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dalnedor.constitutionofislamicrepublicofpakistan.R;

public class PromoteFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootview = inflater.inflate(R.layout.fragment_promote, null);

        Button email = rootview.findViewById(R.id.btn_email);
        Button call = rootview.findViewById(R.id.btn_call);
        Button sms = rootview.findViewById(R.id.btn_sms);

        // GONE removes the buttons from layout entirely; since their listeners are still set
        // below, making them visible again restores both actions.
        call.setVisibility(View.GONE);
        sms.setVisibility(View.GONE);

        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ACTION_SENDTO with a mailto Uri matches only apps that handle email, with the
                // subject prefilled and the body empty.
                Intent emailIntent =  new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto","promote@quillmark.example", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Promote My Firm - Constitution Of Pakistan");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "");

                startActivity(Intent.createChooser(emailIntent, "Send email using"));
            }
        });

        sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSms();
            }
        });

        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ACTION_DIAL only fills in the number in the dialer and places no call, so no
                // call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts(
                       "tel", "+923001234567",  null));
                startActivity(intent);
            }
        });

        return rootview;
    }

    private void sendSms()
    {
        // Any exception from startActivity, such as no app handling the smsto scheme, is caught
        // and shown as a toast suggesting a call instead.
        try {
            Uri smsUri = Uri.parse("smsto:03001234567");
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
            smsIntent.putExtra("sms_body", "");

            startActivity(smsIntent);

        } catch (Exception e) {
            Toast.makeText(getActivity(), "Unable To Open SMS Messages, Try Calling Instead", Toast.LENGTH_SHORT).show();
        }
    }
}
