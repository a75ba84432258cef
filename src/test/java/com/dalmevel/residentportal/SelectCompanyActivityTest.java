/*
 * Launches SelectCompanyActivity with two companies in its intent. It checks that the list shows
 * them in the same order and that tapping one both saves it and opens WebViewActivity with it as
 * the selected company.
 */
package com.dalmevel.residentportal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SelectCompanyActivityTest {

    @Test
    public void tapSavesCompanyAndOpensPortal() {
        ArrayList<Company> companies = new ArrayList<Company>();
        for (String name : new String[] {"Harbor View Apartments", "Oak Street Homes"}) {
            Company company = new Company();
            company.companyName = name;
            companies.add(company);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectCompanyActivity.class)
                .putExtra(Constants.COMPANIES, companies);
        SelectCompanyActivity activity = Robolectric.buildActivity(SelectCompanyActivity.class, intent).setup().get();

        ListView list = activity.findViewById(R.id.companiesListView);
        // Forces the ListView to build its rows; otherwise getChildCount does not reflect the
        // adapter's items.
        shadowOf(list).populateItems();
        assertEquals(2, list.getChildCount());
        assertEquals("Oak Street Homes", ((TextView) list.getChildAt(1).findViewById(R.id.company_name)).getText().toString());

        // Position 1 is the second company, so the saved and forwarded company must be that one
        // and not the first.
        shadowOf(list).performItemClick(1);

        assertEquals("Oak Street Homes", Company.GetSavedCompany(activity).companyName);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Oak Street Homes", ((Company) started.getSerializableExtra(Constants.SELECTED_COMPANY)).companyName);
    }
}
