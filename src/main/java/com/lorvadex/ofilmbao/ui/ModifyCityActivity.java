/*
 * Shows the cities of one province and saves the chosen one as the member's location. The province
 * name and numeric code arrive as intent extras. underCreate starts PlaceTask, which reads the
 * bundled city.json asset on a background thread, keeps only the cities whose province id matches
 * the code, and fills the list. Tapping a row builds a location string from the province and city
 * names and runs ModifyTask, which sends it to the server. On success ModifyTask updates the
 * cached user and returns RESULT_OK so the calling screen can close too. Each task field also
 * serves as a guard, so only one task of each kind runs at a time.
 */
package com.lorvadex.ofilmbao.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.adpater.CityAdp;
import com.lorvadex.ofilmbao.adpater.PlaceAdp;
import com.lorvadex.ofilmbao.base.BaseActivity;
import com.lorvadex.ofilmbao.http.HttpEngine;
import com.lorvadex.ofilmbao.manage.UserManager;
import com.lorvadex.ofilmbao.model.BaseResponse;
import com.lorvadex.ofilmbao.model.City;
import com.lorvadex.ofilmbao.model.CityList;
import com.lorvadex.ofilmbao.utils.ResponseUtils;
import com.lorvadex.ofilmbao.utils.Utils;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择省份下的城市，修改所在地
 *
 */
public class ModifyCityActivity extends BaseActivity {

    private String province;
    /**
     * Province id used to filter city.json. It defaults to 0 when the extra is absent, and then
     * only cities whose province id is 0 are kept.
     */
    private int code;

    private ListView listView;

    private CityAdp cityAdp;
    private PlaceAdp placeAdp;

    @Override
    public void getIntentExtra(Intent intent) {
        province = intent.getStringExtra("PROVINCE");
        code = intent.getIntExtra("CODE", 0);
    }

    @Override
    public void preCreate() {

    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_modify_home);
        // The page title is the province name read from the intent.
        setPagerTitle(province);
    }

    @Override
    public void findView() {
        listView = (ListView) findViewById(R.id.lv_place);
    }

    @Override
    public void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no rows until PlaceTask has set cityAdp, so the adapter exists
                // whenever a row can be clicked.
                save(cityAdp.getItem(position).getName());
            }
        });
    }

    @Override
    public void underCreate() {
        getPlaces();
    }


    /**
     * Non-null while a load is running. getPlaces checks it so a second load cannot start, and
     * every way out of the task sets it back to null.
     */
    private PlaceTask placeTask;

    private void getPlaces() {
        if (placeTask == null) {
            placeTask = new PlaceTask();
            placeTask.execute();
        }
    }

    private class PlaceTask extends AsyncTask<Void, Void, List<City>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The matching cancel in onPostExecute runs only while the activity is not finishing.
            proDialog.show();
        }

        @Override
        protected List<City> doInBackground(Void... params) {
            List<City> places = null;
            try {
                // Loads every city from the asset, then filters by the province code.
                // getFromAssets returns an empty list rather than null when the read or parse
                // fails, so places stays null only if an exception escapes.
                places = queryCity(code, getFromAssets("city.json"));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The guard is cleared here as well as in onPostExecute, so a new load may start
                // as soon as the background work ends.
                placeTask = null;
            }
            return places;
        }

        @Override
        protected void onPostExecute(List<City> places) {
            super.onPostExecute(places);
            placeTask = null;

            if (!isFinishing()) {
                proDialog.cancel();
                // Only the first non-null result is installed. A later load never replaces an
                // adapter that already exists.
                if (cityAdp == null && places != null) {
                    cityAdp = new CityAdp(ModifyCityActivity.this, places);
                    listView.setAdapter(cityAdp);
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            placeTask = null;
        }
    }

    /**
     * Non-null while a save is in flight. modify checks it so a second tap cannot send a second
     * request.
     */
    private ModifyTask modifyTask;

    private void save(String place) {
        if (!Utils.isFastDoubleClick()) {
            // If the city name equals the province name, only one copy is sent. Otherwise the two
            // are joined with no separator, so province "A" and city "B" give "AB".
            if (TextUtils.equals(province, place)) {
                modify(place);
            } else {
                modify(TextUtils.concat(province, place).toString());
            }
        }
    }

    private void modify(String place) {
        if (modifyTask == null) {
            modifyTask = new ModifyTask(place);
            modifyTask.execute();
        }
    }

    private class ModifyTask extends AsyncTask<Void, Void, BaseResponse> {

        private String place;

        public ModifyTask(String place) {
            this.place = place;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog();
        }

        @Override
        protected BaseResponse doInBackground(Void... params) {
            BaseResponse baseResponse = null;
            try {
                // An empty place makes no request, and the task returns null.
                if (!TextUtils.isEmpty(place)) {
                    // Only the location argument is filled. -1 and null are passed in every other
                    // position of editMemberInfo.
                    Response response = HttpEngine.getInstance().editMemberInfo(-1, null, null, null, place, null, null);
                    // Reads the whole body as a string and maps it to BaseResponse. Any I/O or
                    // parse error is caught below and leaves the result null.
                    baseResponse = JSON.parseObject(response.body().string(), BaseResponse.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                modifyTask = null;
            }
            return baseResponse;
        }

        @Override
        protected void onPostExecute(BaseResponse response) {
            super.onPostExecute(response);
            modifyTask = null;

            if (!isFinishing()) {
                cancelDialog();
                if (ResponseUtils.isResponseSuccess(response)) {
                    // 更新userinfo
                    if (UserManager.getInstance().hasUserInfo()) {
                        // Stores the same combined string that was sent in the cached user's
                        // country field.
                        UserManager.getInstance().getUser().setCountry(place);
                    }
                    Intent intent = new Intent();
                    // RESULT_OK tells ModifyHomeActivity, which started this screen with
                    // REQUEST_CODE_CITY, to finish as well.
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ResponseUtils.toast(response);
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            modifyTask = null;
        }
    }

    /**
     * Reads the whole asset into one buffer sized by available() and parses it as a CityList. On
     * any error, or when the JSON holds no list, it returns an empty list, never null.
     */
    public List<City> getFromAssets(String fileName) {
        InputStream in = null;
        List<City> cities = new ArrayList<City>();
        try {
            in = getResources().getAssets().open(fileName);
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            CityList cityList = JSON.parseObject(buffer, CityList.class);
            if (cityList.getList() != null) {
                cities = cityList.getList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return cities;
    }

    /**
     * Makes one linear pass that keeps the cities whose province id equals proId, in asset order.
     * Empty input or no match gives an empty list.
     */
    private List<City> queryCity(int proId, List<City> allCities) {
        List<City> cities = new ArrayList<City>();
        for (City city : allCities) {
            if (city.getProID() == proId) {
                cities.add(city);
            }
        }
        return cities;
    }
}
