/*
 * Lists the companies passed in from the login screen and lets the resident pick one. Tapping a
 * row saves that company as the remembered choice and opens the portal web view for it. The
 * adapter and view holder draw each row from the shared companies list, reusing recycled row
 * views.
 */
package com.dalmevel.residentportal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class SelectCompanyActivity extends AppCompatActivity {

    CompanyAdapter companyAdapter = null;
    public ArrayList<Company> companies;
    static ArrayList<String> resultRow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_company);

        final ListView myListView =  findViewById(R.id.companiesListView);

        // The tapped row's Company comes from the adapter; saving it here means later launches
        // open the portal without asking again.
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                Company itemValue = (Company)myListView.getItemAtPosition(position);

                Company.SaveCompany(itemValue, SelectCompanyActivity.this);

                Intent webViewActivity = new Intent(SelectCompanyActivity.this, WebViewActivity.class);
                webViewActivity.putExtra(Constants.SELECTED_COMPANY, itemValue);
                SelectCompanyActivity.this.startActivity(webViewActivity);

            }
        });
        // Must run before the adapter is constructed, because CompanyAdapter hands this field to
        // its superclass; built any earlier, it would receive null.
        this.companies = (ArrayList<Company>)getIntent().getSerializableExtra(Constants.COMPANIES);
        this.companyAdapter = new CompanyAdapter();
        myListView.setAdapter(this.companyAdapter);

    }

    //inner class
    class CompanyAdapter extends ArrayAdapter<Company> {
        CompanyAdapter() {
            // The built-in row layout given here is not what rows show, because getView inflates
            // company_cell itself.
            super(SelectCompanyActivity.this, android.R.layout.simple_list_item_1, companies);
        }

        public  View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder=null;

            // A null convertView means no recycled row is available, so a new one is inflated and
            // its holder stored as the tag; otherwise the cached holder is reused.
            if (convertView == null) {

                convertView=getLayoutInflater().inflate(R.layout.company_cell, null);
                holder=new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            else {
                holder=(ViewHolder)convertView.getTag();
            }

            holder.populateFrom(companies.get(position));

            return(convertView);
        }
    }


    //inner class
    class ViewHolder {
        /**
         * Caches the row's name view so recycled rows skip another findViewById.
         */
        public TextView companyName = null;

        ViewHolder(View row) {
            this.companyName = row.findViewById(R.id.company_name);
        }

        void populateFrom(Company company) {
            this.companyName.setText(company.companyName);
        }


    }
}
