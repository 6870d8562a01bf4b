/*
 * Collects a recipient's country and phone number, a credit amount and a PIN, and runs a two-step
 * credit transfer to another account. The transfer button checks the fields and connectivity, then
 * shows a confirmation dialog. Agreeing builds the recipient number from the country code and
 * phone field, rejects the user's own account number, and sends a lookup request.
 * transferCredit(String) takes a lookup response, maps known error texts to messages, and
 * otherwise sends a second request built from the response, the stored login username, the PIN and
 * the amount. transfer(String) reads the JSON result and shows success or failure, while the
 * shared progressDialog field is shown when the first request starts and dismissed by whichever
 * step ends the flow.
 */
package com.zaltetor.zaltetor.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltetor.zaltetor.R;
import com.zaltetor.zaltetor.api.SipManager;
import com.zaltetor.zaltetor.utils.PreferencesProviderWrapper;
import com.zaltetor.zaltetor.utils.Utils;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener so a single onClick switch handles every view that
 * initializeControls registers with this activity.
 */
public class TransferCreditActivity extends Activity implements View.OnClickListener{

    private static final String GREY = "#60465F";
    private EditText edt_creditamount;
    /**
     * The PIN field is only checked for being non-empty and is then passed as text into the second
     * transfer request.
     */
    private EditText edt_mobilenumber,edt_flicallpin;
    private LinearLayout ll_transferbtn;
    private Typeface regularTf;
    private Typeface lightTf;
    /**
     * Current country selection; the code is shown in country_code and later read back from that
     * view's text, not from this field, when the recipient number is built.
     */
    String user_country_names,user_country_codes;
    private TextView country_code;
    ImageView iv_flagimg;
    /**
     * Shared by showLoading, showLoadingWithLate and both response handlers; each new show
     * replaces the reference, so a handler can only dismiss the most recently shown dialog.
     */
    ProgressDialog progressDialog;
    /**
     * Created in onCreate and read for the login username in transferCredit(String) and the own
     * account number in the confirmation dialog.
     */
    private PreferencesProviderWrapper prefProviderWrapper;
    Boolean isInternetPresent = false;
    /**
     * Parallel arrays loaded in onCreate: the same index gives a country's name and its dialing
     * code.
     */
    String[] Country_Names,Country_Codes;
    /**
     * Flag drawables in the same index order as Country_Names and Country_Codes; a selected index
     * is used directly here, so the order and length must match the string arrays or the wrong
     * flag shows or an ArrayIndexOutOfBoundsException is thrown. Several positions reuse the same
     * drawable, so only the position matters, not uniqueness.
     */
    int[] country_flag_images = {
            R.drawable.afghanistan,
            R.drawable.aland,
            R.drawable.albania,
            R.drawable.american_samoa,
            R.drawable.andorra,
            R.drawable.angola,
            R.drawable.anguilla,
            R.drawable.antigua_and_barbuda,
            R.drawable.argentina,
            R.drawable.armenia,
            R.drawable.aruba,
            R.drawable.australia,
            R.drawable.austria,
            R.drawable.azerbaijan,
            R.drawable.bahamas,
            R.drawable.bahrain,
            R.drawable.bangladesh,
            R.drawable.barbados,
            R.drawable.belarus,
            R.drawable.belgium,
            R.drawable.belize,
            R.drawable.benin,
            R.drawable.bermuda,
            R.drawable.bhutan,
            R.drawable.bolivia,
            R.drawable.applogo,
            R.drawable.bosnia_and_herzegovina,
            R.drawable.botswana,
            R.drawable.brazil,
            R.drawable.brunei,
            R.drawable.bulgaria,
            R.drawable.burkina_faso,
            R.drawable.burundi,
            R.drawable.cambodia,
            R.drawable.cameroon,
            R.drawable.canada,
            R.drawable.cape_verde,
            R.drawable.cayman_islands,
            R.drawable.central_african_republic,
            R.drawable.chad,
            R.drawable.chile,
            R.drawable.chile,
            R.drawable.china,
            R.drawable.applogo,
            R.drawable.applogo,
            R.drawable.colombia,
            R.drawable.comoros,
            R.drawable.applogo,
            R.drawable.applogo,
            R.drawable.applogo,
            R.drawable.costa_rica,
            R.drawable.cote_divoire,
            R.drawable.croatia,
            R.drawable.cuba,
            R.drawable.cyprus,
            R.drawable.czech_republic,
            R.drawable.denmark,
            R.drawable.djibouti,
            R.drawable.dominica,
            R.drawable.dominican_republic,
            R.drawable.applogo,
            R.drawable.ecuador,
            R.drawable.egypt,
            R.drawable.el_salvador,
            R.drawable.equatorial_guinea,
            R.drawable.eritrea,
            R.drawable.estonia,
            R.drawable.ethiopia,
            R.drawable.falkland_islands,
            R.drawable.faroes,
            R.drawable.fiji,
            R.drawable.applogo,
            R.drawable.france,
            R.drawable.applogo,
            R.drawable.applogo,
            R.drawable.gabon,
            R.drawable.gambia,
            R.drawable.georgia,
            R.drawable.germany,
            R.drawable.ghana,
            R.drawable.applogo,
            R.drawable.applogo,
            R.drawable.greenland,
            R.drawable.grenada,
            R.drawable.applogo,
            R.drawable.guam,
            R.drawable.guatemala,
            R.drawable.guernsey,
            R.drawable.guinea,
            R.drawable.guinea_bissau,
            R.drawable.guyana,
            R.drawable.haiti,
            R.drawable.applogo,
            R.drawable.honduras,
            R.drawable.hong_kong,
            R.drawable.hungary,
            R.drawable.applogo,
            R.drawable.india,
            R.drawable.indonesia,
            R.drawable.iran,
            R.drawable.iraq,
            R.drawable.ireland,
            R.drawable.isle_of_man,
            R.drawable.israel,
            R.drawable.italy,
            R.drawable.jamaica,
            R.drawable.japan,
            R.drawable.jersey,
            R.drawable.jordan,
            R.drawable.kazakhstan,
            R.drawable.kenya,
            R.drawable.kiribati,
            R.drawable.applogo,
            R.drawable.applogo,
            R.drawable.kuwait,
            R.drawable.kyrgyzstan,
            R.drawable.laos,
            R.drawable.latvia,
            R.drawable.lebanon,
            R.drawable.lesotho,
            R.drawable.liberia,
            R.drawable.libya,
            R.drawable.liechtenstein,
            R.drawable.lithuania,
            R.drawable.luxembourg,
            R.drawable.macau,
            R.drawable.macedonia,
            R.drawable.madagascar,
            R.drawable.malawi,
            R.drawable.malaysia,
            R.drawable.maldives,
            R.drawable.mali,
            R.drawable.malta,
            R.drawable.marshall_islands,
            R.drawable.applogo,
            R.drawable.mauritania,
            R.drawable.mauritius,
            R.drawable.applogo,
            R.drawable.mexico,
            R.drawable.micronesia,
            R.drawable.applogo,
            R.drawable.moldova,
            R.drawable.monaco,
            R.drawable.mongolia,
            R.drawable.montenegro,
            R.drawable.montserrat,
            R.drawable.morocco,
            R.drawable.mozambique,
            R.drawable.myanmar,
            R.drawable.namibia,
            R.drawable.nauru,
            R.drawable.nepal,
            R.drawable.netherlands,
            R.drawable.applogo,
            R.drawable.new_zealand,
            R.drawable.new_zealand,
            R.drawable.nicaragua,
            R.drawable.niger,
            R.drawable.nigeria,
            R.drawable.applogo,
            R.drawable.norfolk_island,
            R.drawable.northern_mariana_islands,
            R.drawable.norway,
            R.drawable.oman,
            R.drawable.pakistan,
            R.drawable.palau,
            R.drawable.palestine,
            R.drawable.panama,
            R.drawable.papua_new_guinea,
            R.drawable.paraguay,
            R.drawable.peru,
            R.drawable.philippines,
            R.drawable.pitcairn_islands,
            R.drawable.poland,
            R.drawable.portugal,
            R.drawable.puerto_rico,
            R.drawable.qatar,
            R.drawable.applogo,
            R.drawable.romania,
            R.drawable.russia,
            R.drawable.rwanda,
            R.drawable.saint_barthelemy,
            R.drawable.saint_helena,
            R.drawable.saint_kitts_and_nevis,
            R.drawable.saint_lucia,
            R.drawable.applogo,
            R.drawable.applogo,
            R.drawable.saint_vincent_and_the_grenadines,
            R.drawable.samoa,
            R.drawable.san_marino,
            R.drawable.sao_tome_and_principe,
            R.drawable.saudi_arabia,
            R.drawable.senegal,
            R.drawable.serbia,
            R.drawable.seychelles,
            R.drawable.sierra_leone,
            R.drawable.singapore,
            R.drawable.applogo,
            R.drawable.slovakia,
            R.drawable.slovenia,
            R.drawable.solomon_islands,
            R.drawable.somalia,
            R.drawable.south_africa,
            R.drawable.south_sudan,
            R.drawable.spain,
            R.drawable.sri_lanka,
            R.drawable.sudan,
            R.drawable.suriname,
            R.drawable.applogo,
            R.drawable.swaziland,
            R.drawable.sweden,
            R.drawable.switzerland,
            R.drawable.applogo,
            R.drawable.taiwan,
            R.drawable.tajikistan,
            R.drawable.tanzania,
            R.drawable.thailand,
            R.drawable.applogo,
            R.drawable.togo,
            R.drawable.applogo,
            R.drawable.tonga,
            R.drawable.trinidad_and_tobago,
            R.drawable.tunisia,
            R.drawable.turkey,
            R.drawable.turkmenistan,
            R.drawable.turks_and_caicos_islands,
            R.drawable.tuvalu,
            R.drawable.uganda,
            R.drawable.ukraine,
            R.drawable.united_arab_emirates,
            R.drawable.united_kingdom,
            R.drawable.united_states,
            R.drawable.uruguay,
            R.drawable.uzbekistan,
            R.drawable.vanuatu,
            R.drawable.venezuela,
            R.drawable.vietnam,
            R.drawable.applogo,
            R.drawable.applogo,
            R.drawable.applogo,
            R.drawable.applogo,
            R.drawable.western_sahara,
            R.drawable.yemen,
            R.drawable.zambia,
            R.drawable.zimbabwe
    };

    /**
     * Sets up the layout and status bar, binds the views, loads the country arrays and preselects
     * one default country with its code, flag and input fonts.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transfercredit_activity);
        // setStatusBarColor exists only from Lollipop on, so the bar styling is skipped on older
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The color only takes effect because system bar backgrounds are drawn and translucent
            // status is cleared just above.
            window.setStatusBarColor(getResources().getColor(R.color.greycolor));
        }
        // Must run before the lines below, which use the views and typefaces it assigns; otherwise
        // they would throw NullPointerException.
        initializeControls();
        prefProviderWrapper = new PreferencesProviderWrapper(this);

        // SelectCountryDialog reads these arrays, so the picker depends on onCreate having loaded
        // them.
        Country_Names = getResources().getStringArray(R.array.country_names_arrays);
        Country_Codes = getResources().getStringArray(R.array.country_codes_arrays);

        // default country is the entry at index 231 of the country arrays
        user_country_names = Country_Names[231]; user_country_codes = Country_Codes[231];user_country_codes.replace("+","");
        country_code.setVisibility(View.VISIBLE);
        // The trailing space separates the code from the number; the '+' and all whitespace are
        // stripped later when the recipient number is built.
        country_code.setText(user_country_codes + " ");
        edt_mobilenumber.setFocusable(true);
        edt_mobilenumber.setTypeface(lightTf);
        edt_creditamount.setTypeface(lightTf);
        edt_flicallpin.setTypeface(lightTf);
        // Uses the same index 231 as the name and code above so the flag matches the default
        // country.
        iv_flagimg.setImageResource(country_flag_images[231]);
    }

    /**
     * Loads both fonts from assets (createFromAsset throws if a file is absent), binds the views
     * and registers this activity as click listener on the button, PIN field, code label and flag.
     */
    private void initializeControls(){

        lightTf = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
        regularTf = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        ll_transferbtn = (LinearLayout)findViewById(R.id.ll_transferbtn);
        ll_transferbtn.setOnClickListener(this);
        edt_mobilenumber = (EditText)findViewById(R.id.edt_mobilenumber);
        edt_creditamount = (EditText)findViewById(R.id.edt_creditamount);
        edt_flicallpin = (EditText)findViewById(R.id.edt_flicallpin);
        edt_flicallpin.setOnClickListener(this);
        country_code = (TextView) findViewById(R.id.country_code);
        country_code.setOnClickListener(this);
        iv_flagimg = (ImageView)findViewById(R.id.iv_flagimg);
        iv_flagimg.setOnClickListener(this);
    }

    /**
     * Shows a single-choice list of Country_Names with nothing preselected (-1); tapping an entry
     * applies it at once and closes the dialog, with no confirm button.
     */
    protected void SelectCountryDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(TransferCreditActivity.this);
        builder.setTitle("Select Your Country");
        builder.setSingleChoiceItems(Country_Names, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                // The tapped index selects the name, the dialing code and, below, the flag,
                // relying on all three arrays sharing one order.
                user_country_names = Country_Names[item]; user_country_codes = Country_Codes[item];user_country_codes.replace("+","");
                country_code.setVisibility(View.VISIBLE);
                // Updating the visible code matters because the recipient number is later taken
                // from this label's text.
                country_code.setText(user_country_codes + " ");
                edt_mobilenumber.setFocusable(true);

                // Flag comes from the same index as the name and code, so picking item 5 shows
                // country_flag_images[5].
                iv_flagimg.setImageResource(country_flag_images[item]);
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Back closes this screen and then starts AddcreditActivity as a new activity, so the user
     * lands on the add-credit screen rather than whatever was underneath.
     */
    @Override
    public void onBackPressed(){

        super.onBackPressed();
        finish();

        Intent i = new Intent(TransferCreditActivity.this,AddcreditActivity.class);
        startActivity(i);

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids without a case fall to default and do nothing.
        switch (v.getId()) {

            case R.id.iv_flagimg:

                SelectCountryDialog();

                break;

            case R.id.edt_mobilenumber:

                // An empty code label means no country is chosen, so the picker opens and the soft
                // keyboard is hidden so it does not cover the list.
                if(country_code.getText().length() == 0){
                    SelectCountryDialog();

                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edt_mobilenumber.getWindowToken(), 0);

                }
                break;


            // The transfer button starts validation; the network work begins only after the user
            // agrees in the confirmation dialog.
            case R.id.ll_transferbtn:

                transferCredit();

                break;

            default:
                break;
        }
    }


    /**
     * Indeterminate "Connecting" spinner; it is cancelable, so back can close it, and nothing in
     * this class reacts to that cancellation.
     */
    private void showLoading(){
        progressDialog = ProgressDialog.show(TransferCreditActivity.this,"","Connecting", true);
        progressDialog.setCancelable(true);
    }

    /**
     * Replacement spinner with a longer-wait message, shown while the second transfer request
     * runs.
     */
    private void showLoadingWithLate(){
        progressDialog = ProgressDialog.show(TransferCreditActivity.this,"","Please wait ! Its take longer time than usual",true);
        progressDialog.setCancelable(true);
    }



    /**
     * All three fields must be non-empty, with no format check; if any is empty, one combined
     * message about phone number and PIN appears even when only the amount is missing. With input
     * present, connectivity is checked before the confirmation dialog is shown.
     */
    private void transferCredit(){
        if(edt_creditamount.getText().toString().length() != 0 && edt_mobilenumber.getText().toString().length() != 0
                && edt_flicallpin.getText().toString().length() != 0 ){
            if(Utils.checkInternetConn(getApplicationContext())){

                alertDialogForTransferCredit(getString(R.string.transfer_account_crefit),"By clicking the “Transfer” button you agree to the terms and conditions that " +
                        "this process is irreversible, you are the owner of this account and you authorize this transfer",TransferCreditActivity.this,false);


            }else
            {
                alertDialogNonFinish(getString(R.string.message),getString(R.string.check_net), TransferCreditActivity.this, false);
            }
        }else {
            alertDialogNonFinish(getString(R.string.message),"Invalid Phone Number and PIN", TransferCreditActivity.this, false);
        }
    }

    /**
     * Handles the lookup response and requires progressDialog to have been shown already, since
     * the first step dismisses it. The checks run in order: a substring match for the wrong-number
     * text, then exact matches against the cant_connect and invalid_userid string resources;
     * anything else is treated as the recipient's code.
     */
    public void transferCredit(String response){
        if(Utils.checkInternetConn(getApplicationContext())){
            try {

                progressDialog.dismiss();
                // Swaps the "Connecting" spinner for the longer-wait one; the error branches close
                // it immediately, while the success path leaves it up for the second request.
                showLoadingWithLate();

                if(response.contains("You have entered Wrong Number")){
                    alertDialogNonFinish(getString(R.string.message),getString(R.string.receiver_not_registered), TransferCreditActivity.this, false);
                    progressDialog.dismiss();
                }else if(response.equals(getString(R.string.cant_connect))){
                    alertDialogNonFinish(getString(R.string.message),getString(R.string.cant_connect), TransferCreditActivity.this, false);
                    progressDialog.dismiss();
                }else if(response.equals(getString(R.string.invalid_userid))){
                    alertDialogNonFinish(getString(R.string.message),getString(R.string.invalid_userid), TransferCreditActivity.this, false);
                    progressDialog.dismiss();
                }else {
                    // The response string itself goes into the transfer URL together with the
                    // stored login username (empty if unset), the PIN and the amount.
                    String url = Utils.transfercredit(response, prefProviderWrapper.getPreferenceStringValue(SipManager.LOGIN_USERNAME_VAL, ""), edt_flicallpin.getText().toString(), edt_creditamount.getText().toString());
                    try {

                        // Second request, tagged "transfercreditactivity"; if starting it throws,
                        // the user sees cant_connect while the longer-wait spinner stays shown.
                        new HttpPostData(getApplicationContext(), this).execute(url, "transfercreditactivity");
                    } catch (Exception e) {
                        e.printStackTrace();
                        alertDialogNonFinish(getString(R.string.message),getString(R.string.cant_connect), TransferCreditActivity.this, false);
                    }
                }
            }catch (Exception e){
                // Any exception while handling the response closes the spinner and reports
                // cant_connect.
                e.printStackTrace();
                progressDialog.dismiss();
                alertDialogNonFinish(getString(R.string.message),getString(R.string.cant_connect), TransferCreditActivity.this, false);
            }
        }else {
            // Connectivity is checked again here because it can drop between the confirmation and
            // the response.
            progressDialog.dismiss();
            alertDialogNonFinish(getString(R.string.message),getString(R.string.check_net), TransferCreditActivity.this, false);
        }
    }




    /**
     * Parses the transfer result as JSON with "Error" and "status" keys; getString throws if
     * either key is missing or the text is not JSON, which lands in the inner catch and reports
     * cant_connect.
     */
    public void transfer(String result){
        if(Utils.checkInternetConn(getApplicationContext())){
           try {
                try {

                    String error, status;
                    JSONObject jobj;

                    jobj = new JSONObject(result);
                    error = jobj.getString("Error");
                    status = jobj.getString("status");

                    System.out.println("Error " + error + "status" + status);

                    // The spinner is dismissed before branching, so each outcome below only has to
                    // show its message.
                    progressDialog.dismiss();

                    // Two success shapes are accepted: Error "0" with any status, or status
                    // "success" with the exact successful-transfer text. Both clear all three
                    // input fields so the same transfer is not resubmitted by accident.
                    if(error.equals("0")) {
                        edt_creditamount.setText("");
                        edt_flicallpin.setText("");
                        edt_mobilenumber.setText("");
                        alertDialogNonFinish(getString(R.string.success), getString(R.string.money_transfer),TransferCreditActivity.this, false);
                    }else if(status.equals("success") && error.equals("Account credit transfer successful")){
                        edt_creditamount.setText("");
                        edt_flicallpin.setText("");
                        edt_mobilenumber.setText("");
                        alertDialogNonFinish(getString(R.string.success), getString(R.string.money_transfer), TransferCreditActivity.this, false);
                    }else if(error.equals(getString(R.string.account_not_exicst)) && status.equals("failed")){
                        alertDialogNonFinish(getString(R.string.message), getString(R.string.account_not_exicst), TransferCreditActivity.this, false);
                    }else if(error.equals(getString(R.string.transferamount_exceeds)) && status.equals("failed")){
                        // Only the amount is cleared, keeping the number and PIN so the user can
                        // enter a smaller amount.
                        edt_creditamount.setText("");
                        alertDialogNonFinish(getString(R.string.message), getString(R.string.transferamount_exceeds), TransferCreditActivity.this, false);
                    }else {
                        // Any result not matched above, including unknown texts from the server,
                        // is reported as a missing destination number.
                        alertDialogNonFinish(getString(R.string.message), getString(R.string.destination_number_notexist), TransferCreditActivity.this, false);
                    }
                } catch (Exception e) {
                    alertDialogNonFinish(getString(R.string.message), getString(R.string.cant_connect), TransferCreditActivity.this, false);
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            } catch (Exception e) {
               alertDialogNonFinish(getString(R.string.message), getString(R.string.netconnectivity), TransferCreditActivity.this, false);
                progressDialog.dismiss();
                e.printStackTrace();
            }
        }else {
            progressDialog.dismiss();
            alertDialogNonFinish(getString(R.string.message), getString(R.string.check_net), TransferCreditActivity.this, false);
        }
    }



    /************** Single-button message dialog that finishes the activity on OK ***********/

    public void alertDialog(String title,String message,Context context,boolean redirectToPreviousScreen){

        // Builds a message dialog from the app_dialog layout with the cancel action hidden; OK
        // dismisses the dialog and then finishes this activity.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.app_dialog);
        // A transparent window background leaves only what app_dialog draws visible, without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView actionNoTv = (TextView)dialog.findViewById(R.id.action_no_tv);
        // INVISIBLE, unlike GONE, keeps the hidden action's space in the layout, so the OK action
        // stays in place.
        actionNoTv.setVisibility(View.INVISIBLE);
        actionNoTv.setText(context.getResources().getString(R.string.dialog_cancel));
        actionNoTv.setTypeface(regularTf);
        TextView titleTv = (TextView)dialog.findViewById(R.id.title_tv);
        titleTv.setTypeface(regularTf);
        titleTv.setText(title);
        TextView actionYesTv = (TextView)dialog.findViewById(R.id.action_yes_tv);
        actionYesTv.setTypeface(regularTf);
        actionYesTv.setText(getResources().getString(R.string.dialog_okay));
        TextView messageTv = (TextView)dialog.findViewById(R.id.message_tv);
        messageTv.setText(message);
        messageTv.setTypeface(lightTf);
        actionNoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        actionYesTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
               // Finishing after dismissing closes the screen as soon as the message is
               // acknowledged.
               finish();
            }
        });
        dialog.show();
    }

    /************** Single-button message dialog that keeps the activity open ***********/

    public void alertDialogNonFinish(String title,String message,Context context,boolean redirectToPreviousScreen){

        // Same dialog as alertDialog but OK only dismisses it and the activity stays open; every
        // result and error message in this class is shown through this method.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.app_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView actionNoTv = (TextView)dialog.findViewById(R.id.action_no_tv);
        actionNoTv.setVisibility(View.INVISIBLE);
        actionNoTv.setText(context.getResources().getString(R.string.dialog_cancel));
        actionNoTv.setTypeface(regularTf);
        TextView titleTv = (TextView)dialog.findViewById(R.id.title_tv);
        titleTv.setTypeface(regularTf);
        titleTv.setText(title);
        TextView actionYesTv = (TextView)dialog.findViewById(R.id.action_yes_tv);
        actionYesTv.setTypeface(regularTf);
        actionYesTv.setText(getResources().getString(R.string.dialog_okay));
        TextView messageTv = (TextView)dialog.findViewById(R.id.message_tv);
        messageTv.setText(message);
        messageTv.setTypeface(lightTf);
        actionNoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        actionYesTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Confirmation dialog for the transfer: cancel just closes it, while the "Agree" action starts
     * the recipient lookup.
     */
    public void alertDialogForTransferCredit(String title,String message,Context context,boolean redirectToPreviousScreen){

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.app_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView actionNoTv = (TextView)dialog.findViewById(R.id.action_no_tv);
        actionNoTv.setVisibility(View.INVISIBLE);
        actionNoTv.setText(context.getResources().getString(R.string.dialog_cancel));
        // The cancel action was set INVISIBLE above and is made visible here, so the net result is
        // a visible two-button dialog.
        actionNoTv.setVisibility(View.VISIBLE);
        actionNoTv.setTypeface(regularTf);
        TextView titleTv = (TextView)dialog.findViewById(R.id.title_tv);
        titleTv.setTypeface(regularTf);
        titleTv.setText(title);
        TextView actionYesTv = (TextView)dialog.findViewById(R.id.action_yes_tv);
        actionYesTv.setTypeface(regularTf);
        actionYesTv.setText("Agree");
        TextView messageTv = (TextView)dialog.findViewById(R.id.message_tv);
        messageTv.setText(message);
        messageTv.setTypeface(lightTf);
        actionNoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        actionYesTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The confirmation is dismissed before the spinner appears so the two dialogs are
                // not stacked.
                dialog.dismiss();

                showLoading();
                // The number is the code label text without '+', followed by the phone field; for
                // a label "+12 " and phone "3456" this gives "12 3456".
                String receipientnumber = country_code.getText().toString().replace("+","").concat(edt_mobilenumber.getText().toString());
                // All whitespace is removed before building the lookup URL, so the example becomes
                // "123456".
                String url = Utils.getReceipientUserCode(receipientnumber.replaceAll("\\s+", ""));

                // refuse transfers to the user's own account
                if(!receipientnumber.replaceAll("\\s+", "").equals(prefProviderWrapper.getPreferenceStringValue(SipManager.ACCOUNT_NUMBER_VAL, ""))) {

                    // The comparison above is an exact string match with the stored account number
                    // (default empty), so that value must be stored in the same digits-only form.
                    // The lookup is tagged "transfercredit" and receives this activity.
                    new HTTPOST(getApplicationContext(), TransferCreditActivity.this).execute(url,"transfercredit");
                }else
                {
                    // No request is made here, so the spinner shown just before must be closed
                    // before showing the recipient error.
                    progressDialog.dismiss();
                    alertDialogNonFinish(getString(R.string.message),getString(R.string.receipient_error), TransferCreditActivity.this, false);
                }
            }
        });
        dialog.show();
    }

}
