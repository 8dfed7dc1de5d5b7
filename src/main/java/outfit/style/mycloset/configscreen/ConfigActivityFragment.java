/*
 * Drives the first-run settings screen, which has a gender spinner seeded from the cached "GENDER"
 * value, a currency spinner filled in the background from a bundled JSON asset, and a four-page
 * pager of guide images. The currency task parses the asset on a worker thread into the shared
 * currencies list. Back on the main thread it builds the symbol spinner, which writes the picked
 * currency's code, digits and symbol to CacheBase whenever it reports a selection. The Done button
 * requires a gender pick, saves it with the "FirtSetting" flag, finishes the activity, then opens
 * MainActivity or BackupActivity depending on the launching intent's "Type" extra.
 */
package outfit.style.mycloset.configscreen;

import android.widget.Toast;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import outfit.style.mycloset.App;
import outfit.style.mycloset.MainActivity;
import outfit.style.mycloset.R;
import outfit.style.mycloset.backup.BackupActivity;
import outfit.style.mycloset.common.CacheBase;
import outfit.style.mycloset.common.MoneyUtils;
import outfit.style.mycloset.model.MonneyCurrency;

/**
 * Fragmentul configurarii
 *
 */
public class ConfigActivityFragment extends Fragment {
    private Spinner genderSpinner;
    private Spinner moneySpinner;
    /**
     * Filled by doInBackground and read by onPostExecute and the selection listener; spinner
     * positions index straight into it because both lists are built in the same order.
     */
    private ArrayList<MonneyCurrency> currencies;
    private ViewPager viewPager;
    /**
     * The launching intent's "Type" extra, or -1 when absent; only 1 routes Done to MainActivity,
     * and every other value routes it to BackupActivity.
     */
    private int launchType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_config, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String[] genderArr = getResources().getStringArray(R.array.gender);
        genderSpinner = view.findViewById(R.id.spinnerGender);
        viewPager = view.findViewById(R.id.viewPaper);
        genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {}
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });
        int gender = CacheBase.getInstance().getInt("GENDER");
        launchType = getActivity().getIntent().getIntExtra("Type", -1);
        // Stored gender 0 maps to spinner position 2, stored 1 to position 1
        int genderPosition = 0;
        // Any other stored value leaves position 0, the prompt entry that the Done handler rejects
        // as "no gender picked".
        switch (gender) {
            case 0:
                genderPosition = 2;
                break;
            case 1:
                genderPosition = 1;
                break;
        }
        ArrayAdapter adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, genderArr);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        genderSpinner.setAdapter(adapter);
        genderSpinner.setSelection(genderPosition);
        moneySpinner = view.findViewById(R.id.spinnerMoney);
        // The task is a field created with the fragment, and AsyncTask throws if the same instance
        // is executed a second time.
        currencyTask.execute();
        view.findViewById(R.id.tvDone).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Position 0 is the prompt entry, so a toast asks for a choice and nothing is
                // saved.
                if (genderSpinner.getSelectedItemPosition() == 0) {
                    Toast.makeText(getContext(), getString(R.string.pick_gender), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Inverse of the load mapping: position 2 is stored as 0, and position 1 is stored
                // as 1.
                CacheBase.getInstance().putInt("GENDER", genderSpinner.getSelectedItemPosition() == 2 ? 0 : 1);
                CacheBase.getInstance().putBoolean("FirtSetting", true);
                getActivity().finish();
                if (launchType == 1) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    // Clearing the top makes MainActivity the visible screen rather than stacking
                    // above an existing copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), BackupActivity.class);
                    intent.putExtra("Type", 2);
                    startActivity(intent);
                }
            }
        });
        viewPager.setAdapter(new ConfigPagerAdapter(getChildFragmentManager()));
    }

    AsyncTask<Void, Void, List<MonneyCurrency>> currencyTask = new AsyncTask<Void, Void, List<MonneyCurrency>>() {
        @Override
        protected List<MonneyCurrency> doInBackground(Void... voids) {
            try {
                // The field is replaced before parsing, and onPostExecute iterates this field
                // rather than its argument, so it shows whatever entries were parsed before a
                // JSONException made the task return null.
                currencies = new ArrayList<>();
                JSONObject object = new JSONObject(readCurrencyJson());
                JSONArray mCurrencies = object.getJSONArray("currencies");
                for (int i = 0; i < mCurrencies.length(); i++) {
                    JSONObject json = mCurrencies.getJSONObject(i);
                    String name = json.getString("name");
                    String code = json.getString("code");
                    String symbol = json.getString("symbol");
                    int decimal = json.getInt("decimal_digits");
                    currencies.add(new MonneyCurrency(name, code, symbol, decimal));
                }
                return currencies;
            } catch (JSONException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<MonneyCurrency> currencys) {
            super.onPostExecute(currencys);
            List<String> spinnerList = new ArrayList<>();
            // Stays 0, the first entry, when no symbol matches.
            int current = 0;
            int i = 0;
            String savedSymbol = CacheBase.getInstance().getString("currency_symbol");
            for (MonneyCurrency currency : currencies) {
                spinnerList.add(currency.getSymbol());
                // A non-empty saved symbol wins; otherwise the symbol from
                // MoneyUtils.getCurrency() is matched. Later matches overwrite earlier ones, so
                // with two entries sharing "$" at indexes 3 and 7, current ends as 7.
                if (savedSymbol != null && savedSymbol.length() > 0) {
                    if (currency.getSymbol().equalsIgnoreCase(savedSymbol)) {
                        current = i;
                    }
                } else {
                    if (currency.getSymbol().equalsIgnoreCase(MoneyUtils.getCurrency().getSymbol())) {
                        current = i;
                    }
                }
                i++;
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, spinnerList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            moneySpinner.setAdapter(adapter); // Set the adapter to the spinner
            moneySpinner.setSelection(current);
            moneySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // i is a spinner position, valid here because spinnerList was built in
                    // currencies' order.
                    MonneyCurrency currency = currencies.get(i);
                    CacheBase.getInstance().putString("currency_code", currency.getCode());
                    CacheBase.getInstance().putInt("currency_digits", currency.getDigits());
                    CacheBase.getInstance().putString("currency_symbol", currency.getSymbol());
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }

    };

    /**
     * Sizes the buffer from available() and reads it in one call, decoding as UTF-8; returns null
     * on IOException.
     */
    public String readCurrencyJson() {
        String json = null;
        try {
            // Read through the application, as this runs in the background and the screen may be
            // gone by then.
            InputStream is = App.getAppContext().getAssets().open("Common_Currency.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Supplies four pages, each a new GuideImageFragment whose "Pos" argument is the page index 0
     * to 3.
     */
    public static class ConfigPagerAdapter extends FragmentPagerAdapter {
        public ConfigPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            Fragment f = new GuideImageFragment();
            Bundle b = new Bundle();
            b.putInt("Pos", position);
            f.setArguments(b);
            return f;
        }
        @Override
        public int getCount() {
            return 4;
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so the spinner code
        // won't run against a detached fragment.
        if (currencyTask != null) {
            currencyTask.cancel(true);
        }
    }
}
