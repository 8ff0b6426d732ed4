/*
 * Final registration step: shows the interests fetched from the server in a single-column list,
 * then completes sign-up with the accumulated RegistrationData once at least five are chosen. The
 * data and register mode arrive through arguments. onViewCreated starts the interest request, and
 * onGetInterestSuccess builds the adapter, which reports the selection count back through
 * onItemviewClick to toggle the Register button. Registration itself goes through
 * FacebookAuthController, GoogleAuthController or DirectAuthController depending on the mode. A
 * full-screen dialog covers the wait, and MainActivity is started on success. The host activity
 * must implement OnRegistrationFragmentInteractionListener.
 */
package com.evrevo.tempzter.ui.account.register.registration_final;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.dialog_fragments.FullScreenDialog;
import com.evrevo.tempzter.pojo.Interests;
import com.evrevo.tempzter.ui.BaseFragment;
import com.evrevo.tempzter.ui.account.DirectAuthController;
import com.evrevo.tempzter.ui.account.FacebookAuthController;
import com.evrevo.tempzter.ui.account.GoogleAuthController;
import com.evrevo.tempzter.ui.account.adapters.InterestsAdapter;
import com.evrevo.tempzter.ui.account.model.RegistrationData;
import com.evrevo.tempzter.ui.main.MainActivity;
import com.evrevo.tempzter.utils.CommonUtils;

import java.util.ArrayList;

public class RegistrationFragment extends BaseFragment implements InterestsAdapter.OnAdapterItemClickListener, IRegistrationFragmentControllerCallback, View.OnClickListener  {
    private static final String TAG = "RegistrationFragment";
    private RecyclerView rvInterest;
    private InterestsAdapter mAdapter;
    private IRegistrationFragmentController iRegistrationFragmentController;
    private OnRegistrationFragmentInteractionListener mListener;
    private RegistrationData mRegData;
    /**
     * Blocking overlay created in onCreate and shown while an auth controller registers; each
     * registration callback dismisses it.
     */
    private FullScreenDialog mFullScreenDialog;
    private Button btnRegister;
    /**
     * Stays 100 when arguments are absent; 101 selects FacebookAuthController, 102 selects
     * GoogleAuthController, and any other value selects DirectAuthController.
     */
    private int mRegisterMode = 100;
    public RegistrationFragment() {
        // Required empty public constructor
    }

    public static RegistrationFragment newInstance( RegistrationData regData,final int mode) {
        RegistrationFragment fragment = new RegistrationFragment();
        Bundle args = new Bundle();
        args.putInt("register_mode", mode);
        args.putString("registration_data", CommonUtils.getStringForObject(regData));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here, before completeRegistration can run, so the dialog is ready whenever
        // Register is tapped.
        mFullScreenDialog = new FullScreenDialog(getContext(), false);
        if (getArguments() != null) {
            mRegisterMode = getArguments().getInt("register_mode",100);
        }
        if (getArguments() != null) {
            Bundle bundle = this.getArguments();
            // Deserialized from the string that newInstance stored; interests and type are added
            // to this object before registering.
            mRegData = CommonUtils.getObjectFromString(bundle.getString("registration_data"), RegistrationData.class);
        }

        iRegistrationFragmentController = new RegistrationFragmentController(getContext(),this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_interests_registration, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Interests are requested only after initViews, because onGetInterestSuccess writes into
        // rvInterest.
        iRegistrationFragmentController.getInterest();
    }

    @Override
    protected void initViews(View view) {
        rvInterest = view.findViewById(R.id.rv_interests);
        btnRegister = view.findViewById(R.id.btn_register);
        TextView tv = view.findViewById(R.id.title);
        // Html.fromHtml renders the inline font tags so the two title words get separate colours.
        tv.setText(Html.fromHtml("<font color=#000><b>Welcome to </b></font> <font color=#9458FF><b>Tempzter</b></font>"));
        btnRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_register) {
            onRegistration();
        }
    }

    public void onRegistration() {
        // Precondition: the interest list has loaded, since mAdapter is created in
        // onGetInterestSuccess.
        ArrayList<Integer> selectedInterestIds = mAdapter.getSelectedItems();
        // More than four means at least five: with 4 selected the toast appears, and with 5
        // registration proceeds.
        if (selectedInterestIds.size()>4){
            mRegData.setInterest(selectedInterestIds);
            // Type is fixed to 0 for every registration started from this screen.
            mRegData.setType(0);
            completeRegistration();
        }else {
            // getView is null once the view is gone, and the toast is skipped then.
            if (getView()!=null){
                CommonUtils.showToast(getContext(),"Please choose atleast 5 interest!");
            }
        }
    }

    private void completeRegistration(){
        // Each branch hands mRegData to a different auth controller's startRegistration. Its
        // callback dismisses the dialog, then either opens MainActivity and finishes this
        // activity, or shows an error dialog with the returned message.
        if (mRegisterMode == 101) {
            new FacebookAuthController(getContext(), new FacebookAuthController.FacebookAuthCallBacks() {
                // Validation results are not used on this registration path.
                @Override
                public void onFbValidationResponse(boolean status, boolean success, String message, int sleepStatus) {

                }

                @Override
                public void onFbRegistrationResponse(boolean status, String message, int sleepStatus) {
                    mFullScreenDialog.dismiss();
                    if (status) {
                        Intent intent = new Intent(getContext(), MainActivity.class);
                        startActivity(intent);
                        // Finishing removes the registration activity from the back stack once
                        // MainActivity is started.
                        requireActivity().finish();
                    } else {
                        CommonUtils.showSimpleDialog(getActivity(), "Something went wrong", message, "Back", null);
                    }
                }
            }).startRegistration(mRegData);
            mFullScreenDialog.show();
        } else if (mRegisterMode == 102) {
            // Dismissed in onGoogleRegistrationResponse.
            mFullScreenDialog.show();
            new GoogleAuthController(getContext(), new GoogleAuthController.FacebookAuthCallBacks() {
                @Override
                public void onGoogleValidationResponse(boolean status, boolean success, String message, int sleepStatus) {

                }

                @Override
                public void onGoogleRegistrationResponse(boolean status, String message, int sleepStatus) {
                    mFullScreenDialog.dismiss();
                    if (status) {
                        Intent intent = new Intent(getContext(), MainActivity.class);
                        startActivity(intent);
                        requireActivity().finish();
                    } else {
                        CommonUtils.showSimpleDialog(getActivity(), "Something went wrong", message, "Back", null);
                    }
                }
            }).startRegistration(mRegData);
        }else {
            // Dismissed in onDirectRegistrationResponse.
            mFullScreenDialog.show();
            // Reached for mode 100 and for any value other than 101 and 102.
            new DirectAuthController(getContext(), new DirectAuthController.DirectAuthCallBacks() {
                @Override
                public void onDirectRegistrationResponse(boolean status, String message, int sleepStatus) {
                    mFullScreenDialog.dismiss();
                    if (status) {
                        Intent intent = new Intent(getContext(), MainActivity.class);
                        startActivity(intent);
                        requireActivity().finish();
                    } else {
                        CommonUtils.showSimpleDialog(getActivity(), "Something went wrong", message, "Back", null);
                    }
                }
            }).startRegistration(mRegData);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnRegistrationFragmentInteractionListener) {
            mListener = (OnRegistrationFragmentInteractionListener) context;
        } else {
            // Rejects at attach time a host that cannot receive onRegistrationCompleted.
            throw new RuntimeException(context.toString() + " must implement OnRegistrationFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; onRegistrationSuccess checks for null before calling it.
        mListener = null;
    }

    @Override
    public void onResponseSuccess(long status) {

    }

    @Override
    public void onResponseFailed(String error) {
        if (getView() != null) {
            CommonUtils.showToast(getContext(), error);
        }
    }

    /**
     * Progress on this screen is shown through mFullScreenDialog instead, so this hook does
     * nothing.
     */
    @Override
    public void onShowProgress(boolean show) {

    }

    @Override
    public void onGetInterestSuccess(ArrayList<Interests> interests) {
        // Span count 1 gives a single-column grid; the adapter is rebuilt each time interests
        // load.
        rvInterest.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        rvInterest.setHasFixedSize(true);
        mAdapter = new InterestsAdapter(getContext(), interests);
        rvInterest.setAdapter(mAdapter);
        // Registers this fragment so each selection change reports the new count to
        // onItemviewClick.
        mAdapter.setmListener(this);
    }

    @Override
    public void onGetInterestFailed(String message) {
        if (getView() != null) {
            CommonUtils.showToast(getContext(), message);
        }
    }

    @Override
    public void onRegistrationSuccess() {
        // Forwards completion to the host activity only if it is still attached.
        if (mListener!=null)
            mListener.onRegistrationCompleted();

    }

    @Override
    public void onRegistrationFailed(final String message) {
        if (getView() != null) {
            CommonUtils.showToast(getContext(), message);
        }
    }

    @Override
    public void onItemviewClick(int size) {
        // Same threshold as onRegistration: Register is visible only from five selections, and
        // INVISIBLE keeps its layout space.
        if (size>4)
            btnRegister.setVisibility(View.VISIBLE);
        else
            btnRegister.setVisibility(View.INVISIBLE);
    }

    /**
     * Implemented by the host activity to learn that registration finished.
     */
    public interface OnRegistrationFragmentInteractionListener {
        void onRegistrationCompleted();
    }
}
