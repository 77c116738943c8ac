/*
 * Shows the preamble by inflating one fixed layout; the fragment keeps no state and sets no
 * listeners.
 */
package com.dalnedor.constitutionofislamicrepublicofpakistan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dalnedor.constitutionofislamicrepublicofpakistan.R;

public class PreambleFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Defines the xml file for the fragment
        return inflater.inflate(R.layout.fragment_preamble, null);
    }
}
