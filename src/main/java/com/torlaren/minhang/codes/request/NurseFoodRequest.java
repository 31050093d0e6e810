/*
 * Defines two requests against the nurse food endpoints: forTime builds a GET for one day's cook
 * check with the time as a query parameter, and forFoodIds builds a POST of food ids to the batch
 * list. On response code "0", the day request replaces one NurseHeadList row per listed food. On
 * the same code, the batch request replaces each recipe with its materials and steps, then calls
 * HztApp.startPush. After that, the day request calls NotificationHelper.restartApp, and a batch
 * request whose code is not "0" calls HztApp.stopPush. Errors from the day request are swallowed
 * in execute.
 */
package com.torlaren.minhang.codes.request;

import android.app.Activity;

import com.torlaren.minhang.api.ApiEndpoints;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.cache.NotificationHelper;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.database.dao.NurseHeadListDao;
import com.torlaren.minhang.database.dao.RecipeDetailDao;
import com.torlaren.minhang.database.dao.RecipeMaterialDosageDao;
import com.torlaren.minhang.database.dao.RecipeStepsDao;
import com.torlaren.minhang.database.entity.NurseHeadList;
import com.torlaren.minhang.database.entity.RecipeDetail;
import com.torlaren.minhang.database.entity.RecipeMaterialDosage;
import com.torlaren.minhang.database.entity.RecipeSteps;
import com.torlaren.minhang.modules.logger.LogUtils;

import com.torlaren.minhang.Tool.util.time.TimeFormatter;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NurseFoodRequest extends BaseRequest {

    /**
     * Either REQUEST_TODAY_FOOD or REQUEST_FOOD_POST; it picks the URL, the body and the parsing.
     */
    private int requestType;

    /**
     * Time value sent as the query parameter of the day request.
     */
    private String since;

    private Activity activity;

    private static final int REQUEST_TODAY_FOOD = 1;
    private static final int REQUEST_FOOD_POST = 2;

    /**
     * Food ids sent as the body of the batch request.
     */
    private StringBuffer foodIds;

    /**
     * Used by forTime; foodIds stays null because only the batch request sends a body.
     */
    private NurseFoodRequest(Activity act, String time) {
        requestType = REQUEST_TODAY_FOOD;
        method = HttpMethod.GET;
        since = time;
        activity = act;
    }

    /**
     * Used by forFoodIds; since stays null because the batch URL takes no query.
     */
    private NurseFoodRequest(StringBuffer foodIds) {
        requestType = REQUEST_FOOD_POST;
        this.foodIds = foodIds;
        method = HttpMethod.POST;
    }

    @Override
    protected String getUrl() {
        StringBuffer base = new StringBuffer();
        switch (requestType) {
            case REQUEST_TODAY_FOOD:
                // The time is appended as given, without encoding: since "123" yields the day
                // endpoint followed by "?time=123".
                base.append("?time=").append(since);
                base = new StringBuffer(ApiEndpoints.nurseFoodDayCookCheck + base.toString());
                break;
            case REQUEST_FOOD_POST:
                base = new StringBuffer(ApiEndpoints.nurseFoodBatchList);
                break;
            default:
                // An unknown type logs a warning and yields an empty URL.
                LogUtils.w("Warning: Wrong request type!");
        }
        return base.toString();
    }

    @Override
    protected void parseResponse(JSONObject resp) throws JSONException {
        // Only response code "0" stores data. The restart step at the end still runs for any
        // code; stopPush runs only for a batch request whose code is not "0".
        if ("0".equals(resp.optString("code"))) {
            if (requestType == REQUEST_TODAY_FOOD) {
                // The "data" value is re-parsed from its string form, so it must hold a JSON
                // object.
                JSONObject data = new JSONObject(resp.optString("data"));

                String name;
                String cookId;
                String timestamp;
                JSONObject foodObj;

                String nurseHeadId = data.optString("_id");
                String time = data.optString("time");
                JSONArray nurseFoods = data.optJSONArray("nurseFoods");
                for (int i = 0; i < nurseFoods.length(); i++) {
                    foodObj = nurseFoods.optJSONObject(i);
                    name = foodObj.optString("name");
                    cookId = foodObj.optString("id");

                    // The same "time" value is parsed as a long for every entry and formatted as
                    // yyyy-MM-dd; a non-numeric value makes Long.parseLong throw.
                    timestamp = TimeFormatter.formatDate(Long.parseLong(time), "yyyy-MM-dd");

                    NurseHeadList nurseHeadList = new NurseHeadList();
                    // Rows are keyed by head id and cook id joined with an underscore, e.g.
                    // "h1_c7"; the delete before the save makes a repeated sync replace the row
                    // rather than add another.
                    nurseHeadList.id = nurseHeadId + "_" + cookId;

                    NurseHeadListDao.deleteById(nurseHeadId + "_" + cookId);

                    nurseHeadList.time = timestamp;
                    // Unlike the opt calls, getJSONArray throws JSONException when nurseFoodIds is
                    // missing; the array is stored as its JSON text.
                    nurseHeadList.nurseFoodIds = foodObj.getJSONArray("nurseFoodIds").toString();
                    nurseHeadList.name = name;
                    NurseHeadListDao.save(nurseHeadList);
                }
            } else if (requestType == REQUEST_FOOD_POST) {
                JSONArray jsArr = resp.optJSONArray("data");
                for (int i = 0; i < jsArr.length(); i++) {
                    // Each element is re-parsed from its string form into its own JSONObject.
                    JSONObject js = new JSONObject(jsArr.get(i).toString());
                    String icon = js.optString("icon");
                    String createAt = js.optString("createAt");
                    String _id = js.optString("_id");
                    String name = js.optString("name");
                    JSONArray thumbails = js.optJSONArray("thumbails");
                    String instruction = js.optString("instruction");
                    JSONArray labelName = js.optJSONArray("labelName");
                    String tips = js.optString("tips");

                    // Deleting by _id first turns the save into a replace for a recipe already
                    // stored.
                    RecipeDetailDao.deleteById(_id);

                    RecipeDetail detail = new RecipeDetail();
                    detail._id = _id;
                    detail.icon = icon;
                    detail.createAt = createAt;
                    detail.name = name;
                    // thumbails and labelName are kept as JSON text.
                    detail.thumbails = thumbails.toString();
                    detail.instruction = instruction;
                    detail.labelName = labelName.toString();
                    detail.tips = tips;
                    RecipeDetailDao.save(detail);

                    // All materials and steps of the recipe are cleared first, so a response
                    // without "materials" or "procedure" leaves the recipe with none.
                    RecipeMaterialDosageDao.deleteByRecipeId(_id);
                    RecipeStepsDao.deleteByRecipeId(_id);
                    JSONArray materials = js.optJSONArray("materials");
                    // One RecipeMaterialDosage object is refilled and saved for each material;
                    // RecipeSteps below works the same way.
                    RecipeMaterialDosage materialDosage = new RecipeMaterialDosage();
                    if (materials != null) {
                        for (int j = 0; j < materials.length(); j++) {
                            JSONObject materialJson = materials.getJSONObject(j);
                            String materialId = materialJson.optString("id");
                            String num = materialJson.optString("num");
                            String materialName = materialJson.optString("name");

                            materialDosage.id = materialId;
                            materialDosage.num = num;
                            materialDosage.name = materialName;
                            materialDosage.recipeId = _id;
                            RecipeMaterialDosageDao.saveDosage(materialDosage);
                        }
                    }

                    JSONArray procedure = js.optJSONArray("procedure");
                    RecipeSteps steps = new RecipeSteps();
                    if (procedure != null) {
                        for (int j = 0; j < procedure.length(); j++) {
                            JSONObject stepJson = procedure.getJSONObject(j);
                            String stepId = stepJson.optString("id");
                            String stepImage = stepJson.optString("image");
                            String stepText = stepJson.optString("text");

                            steps.id = stepId;
                            steps.image = stepImage;
                            steps.text = stepText;
                            steps.recipeId = _id;
                            RecipeStepsDao.saveStep(steps);
                        }
                    }
                }
                // Cancellation is checked after all recipes are stored but before push is started.
                throwIfCancelled();
                HztApp.startPush();
            }
        }

        // The day request always ends with restartApp; the batch request ends with stopPush
        // only when its response code is not "0".
        if (requestType != REQUEST_FOOD_POST) {
            NotificationHelper.restartApp();
        } else if (!"0".equals(resp.optString("code"))) {
            HztApp.stopPush();
        }
    }

    /**
     * Checks for cancellation before sending. An ApiException from the day request is dropped, so
     * a failed day sync ends silently, while the batch request rethrows it to the caller.
     */
    @Override
    public void execute() {
        try {
            throwIfCancelled();
            super.execute();
        } catch (ApiException e) {
            // 今日排餐请求的失败被忽略
            if (requestType != REQUEST_TODAY_FOOD) {
                throw e;
            }
        }
    }


    @Override
    protected void fillBodyParams(Map requestParams) {
        // A null map is skipped; only the batch request adds a body field, putting the
        // StringBuffer itself under "foodIds".
        if (requestParams != null) {
            switch (requestType) {
                case REQUEST_FOOD_POST:
                    requestParams.put("foodIds", foodIds);
                    break;
            }
        }
    }

    /**
     * Builds the day request; time fills the time query parameter.
     */
    public static NurseFoodRequest forTime(Activity activity, String time) {
        return new NurseFoodRequest(activity, time);
    }

    /**
     * Builds the batch request that posts the given food ids.
     */
    public static NurseFoodRequest forFoodIds(StringBuffer foodIds) {
        return new NurseFoodRequest(foodIds);
    }
}
