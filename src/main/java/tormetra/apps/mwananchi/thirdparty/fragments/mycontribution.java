/*
 * Shows a fixed contribution layout, fragment_mycontribution, with no data loading or state of its
 * own.
 */
package tormetra.apps.mwananchi.thirdparty.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import tormetra.apps.mwananchi.R;

public class mycontribution extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mycontribution, container, false);
    }
}
