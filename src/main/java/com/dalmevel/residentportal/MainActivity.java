/*
 * Login screen that looks up a resident's companies by username and routes to the portal. On
 * create it first checks for a saved company. Otherwise a button reads the username, asks
 * HMApiClient for the resident details, and ProcessJsonArray turns the returned array into Company
 * objects. One result is saved and opened directly, several go to a picker screen, and none yields
 * a not-found message.
 */
package com.dalmevel.residentportal;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//Must register activities in manifest
//Main activity will show the login screen
public class MainActivity extends AppCompatActivity {
    //Instance variables
    private String username;

    /**
     * Generic toast text shown for failed lookups and for responses that cannot be parsed.
     */
    private final String errorMessage = "There was an error processing the request";


    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // A saved company skips the login screen entirely and opens the portal; this screen is
        // finished so Back leaves the app instead of showing a blank activity.
        Company company = Company.GetSavedCompany(this);

        if (company != null) {
            ShowWebView(company);
            finish();
        } else {
            setContentView(R.layout.activity_main);

            Button startButton =  findViewById(R.id.getStartedButton);


            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    EditText usernameEdit =  findViewById(R.id.usernameEditText);

                    username = usernameEdit.getText().toString();

                    // Input shorter than three characters, e.g. "ab", is rejected with a toast
                    // before any request is sent.
                    if (username.length() < 3) {
                        ShowMessage("Invalid Username");


                        return;
                    }


                    // Only a JSONException raised while building the client or the request is
                    // caught here; it is logged and nothing is shown to the user.
                    try {
                        HMApiClient client = new HMApiClient(MainActivity.this);

                        client.ResidentDetails(username, new ResidentCallback() {
                            @Override
                            public void residentSuccess(JSONArray companies) {
                                ProcessJsonArray(companies);
                            }

                            @Override
                            public void residentFailure() {
                                ShowMessage(errorMessage);
                            }
                        });


                    } catch (JSONException exception) {
                        exception.printStackTrace();
                    }
                }

            });
        }//endif

    }


    /**
     * Each array element must carry all six keys with the right types; one bad element throws,
     * discards the whole list and shows the generic error instead.
     */
    private void ProcessJsonArray(JSONArray jsonCompanies) {
        ArrayList<Company> companies = new ArrayList<Company>();

        try {
            for (int index = 0; index < jsonCompanies.length(); index++) {
                JSONObject json = jsonCompanies.getJSONObject(index);

                Company company = new Company();
                company.companyName = json.getString("CompanyName");
                company.wildcard = json.getString("Wildcard");
                company.clientId = json.getInt("ClientId");
                company.residentId = json.getInt("ResidentId");
                company.softwareId = json.getString("SoftwareId");
                company.instanceId = json.getInt("InstanceId");
                // The username comes from the text field rather than the JSON, and is later
                // prefilled into the portal login form.
                company.username = this.username;

                companies.add(company);
            }


            // A single match is saved, so the next launch skips this screen, and is opened
            // straight away; with several matches, saving waits for the picker's choice.
            if (companies.size() == 1) {
                Company company = companies.get(0);
                Company.SaveCompany(company, this);
                ShowWebView(company);


            } else if (companies.size() > 1) {
                ShowCompanyPicker(companies);

            } else {
                // An empty array means no resident matched the username.
                ShowMessage("Username not found, please contact your landlord to sign up");
            }
        } catch (JSONException e) {
            ShowMessage(errorMessage);
        }

    }

    private void ShowCompanyPicker(ArrayList<Company> companies) {

        Intent selectCompanyActivity = new Intent(MainActivity.this, SelectCompanyActivity.class);
        // The list goes in as a Serializable extra, which works because ArrayList and Company are
        // both Serializable.
        selectCompanyActivity.putExtra(Constants.COMPANIES, companies);
        startActivity(selectCompanyActivity);

    }




    private void ShowWebView(Company company) {

        //Intent allows an activity to jump to other activity
        //Intent takes the current context
        Intent webViewActivity = new Intent(MainActivity.this, WebViewActivity.class);
        // The whole Company is serialized into the extra; WebViewActivity reads it back under the
        // same key.
        webViewActivity.putExtra(Constants.SELECTED_COMPANY, company);
        startActivity(webViewActivity);

    }

    private void ShowMessage(String message) {
        Toast toast = Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG);
        // Centered on screen rather than in the default bottom position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
