/*
 * Fetches check-in and check-out history for an optional time window and count. Each returned
 * record becomes a DailyCheckReport tied to the current user, is added to the public reports list
 * and is saved through DailyCheckReportDao. Only queryType 0 does anything: getUrl builds the
 * query string, and parseResponse reads the records. Any other type gives an empty URL and skips
 * parsing. The no-argument constructor sets nothing, so queryType, since, until and count all stay
 * 0, and all three parameters are sent as 0.
 */
package com.torlaren.minhang.codes.request;

import com.torlaren.minhang.database.entity.ActivityEntity;
import com.torlaren.minhang.database.entity.DailyCheckReport;
import com.torlaren.minhang.api.ApiEndpoints;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.DailyCheckReportDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyCheckReportRequest extends BaseRequest {
    public List reports = new ArrayList();
    private int queryType;//0:get
    /**
     * 起始日期
     */
    private long since;
    /**
     * Like since, -1 for until or count leaves that parameter out of the URL.
     */
    private long until;
    private int count;
    private ActivityEntity.HealthCheck healthCheck;


    public DailyCheckReportRequest() {

    }

    public DailyCheckReportRequest(int queryType, long since,long until,int count) {
        super();
        this.queryType = queryType;
        this.since = since;
        this.until = until;
        this.count = count;
        method = HttpMethod.GET;
    }

    @Override
    protected void parseResponse(JSONObject json) throws JSONException {
        if (queryType == 0 && json != null) {
            JSONArray array = json.optJSONArray("data");
            // A missing or empty data array returns with reports empty and nothing saved.
            if(array == null || array.length() == 0){
                return;
            }

            for(int i = 0 ; i < array.length() ; i ++){
                JSONObject reportJson = (JSONObject) array.get(i);
                DailyCheckReport report = new DailyCheckReport();
                report.account_id = AccountDao.getCurrentUserId();
                // check In
                JSONArray checkInArray = reportJson.optJSONArray("checkIn");
                if (checkInArray != null && checkInArray.length() > 0) {
                    // With several check-in entries, each one overwrites the last, so the final
                    // entry's userId and createAt are kept; check-out works the same way.
                    for (int j = 0; j < checkInArray.length(); j++) {
                        JSONObject checkInObj = new JSONObject(checkInArray.get(j).toString());
                        report.checkInUserId = checkInObj.optString("userId");
                        report.checkInDate = Calendar.getInstance();
                        // A missing createAt reads as 0, which sets the time to the Unix epoch.
                        report.checkInDate.setTimeInMillis( checkInObj.optLong("createAt"));
                    }
                } else {
                    report.checkInDate = null;
                }

                // check out
                JSONArray checkOutArray = reportJson.optJSONArray("checkOut");
                if (checkOutArray != null && checkOutArray.length() > 0) {
                    for (int j = 0; j < checkOutArray.length(); j++) {
                        JSONObject checkOutObj = (JSONObject) checkOutArray.get(j);
                        report.checkOutUserId = checkOutObj.optString("userId");
                        report.checkOutDate = Calendar.getInstance();
                        report.checkOutDate.setTimeInMillis( checkOutObj.optLong("createAt"));
                    }
                } else {
                    report.checkOutDate = null;
                }
                report.classId = reportJson.optString("classId");
                report.date = Calendar.getInstance();
                report.date.setTimeInMillis(reportJson.optLong("date"));
                JSONObject checkHealthObj = reportJson.optJSONObject("healthCheck");
                if (checkHealthObj != null) {
                    report.checkHealth = checkHealthObj.toString();
                    // The healthCheck field is overwritten for every record. If parsing returns
                    // null, the report keeps the raw JSON but its health fields stay unset.
                    healthCheck = ActivityEntity.HealthCheck.parseFromJson(report.checkHealth);
                    if(healthCheck != null) {
                        report.healthStatus = healthCheck.state;
                        report.checkHealthDate = healthCheck.checkHealthDate;
                        report.healthDesc = healthCheck.detail;
                    }
                } else {
                    // With no healthCheck object, placeholder values are stored: "--" for the
                    // status and a fixed no-remarks text.
                    report.healthStatus = "--";
                    report.checkHealthDate = null;
                    report.healthDesc = "暂无备注";
                }
                report.id = reportJson.optString("id");
                reports.add(report);
                // Each report is saved as soon as it is parsed, so if a later record throws, the
                // earlier ones are already stored and listed.
                DailyCheckReportDao.saveDailyCheckReport(report);
            }
        }
    }

    @Override
    protected String getUrl() {
        String url = "";
        if (queryType == 0) {
            // Example: since=1000, until=-1, count=20 builds "?since=1000&count=20&", and the
            // trailing "&" is then cut off. If all three are -1, no query string is added.
            if (since != -1 || until != -1 || count != -1) {
                String params = "?";
                if (since != -1) {
                    // This assigns rather than appends, but params is still "?" at this point, so
                    // the result is the same.
                    params = "?since=" + since + "&";
                }
                if (until != -1) {
                    params += "until=" + until + "&";
                }
                if (count != -1) {
                    params += "count=" + count + "&";
                }
                params =  params.substring(0, params.length() - 1);
                url = params;
            }
            url = ApiEndpoints.kidCheckHistory+url;
        }

        return url;
    }


    @Override
    protected void fillBodyParams(Map params) {

    }
}
