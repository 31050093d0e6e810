/*
 * Builds two survey requests: fetchSurveys is a GET of the surveys still to answer, and
 * submitAnswers is a POST of one survey's answers. The request type chosen by the factory drives
 * getUrl, fillBodyParams and parseResponse in turn. After a fetch, result holds a list of
 * Questionnaire objects with their questions; after a submit, it holds the raw response text.
 */
package com.torlaren.minhang.codes.request;

import com.torlaren.minhang.api.ApiEndpoints;
import com.torlaren.minhang.codes.ui.activity.questionnaire.Question;
import com.torlaren.minhang.codes.ui.activity.questionnaire.Questionnaire;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:问卷调查相关接口
 */

public class SurveyRequest extends BaseRequest {
    /**
     * One of the two REQUEST_ constants below, set once by the factories.
     */
    private int requestType;
    private String surveyId;
    private JSONArray answers;

    public static final int REQUEST_SURVEY_NEEDANSWER_LIST = 10010;
    public static final int REQUEST_SURVEY_SUBMIT_ANSWERED = 10020;

    /**
     * No survey id or answers are needed, as the list request sends no body.
     */
    public static SurveyRequest fetchSurveys(){
        return new SurveyRequest(REQUEST_SURVEY_NEEDANSWER_LIST, HttpMethod.GET, null, null);
    }

    /**
     * answers is later sent as its JSON text together with surveyId.
     */
    public static SurveyRequest submitAnswers(String surveyId, JSONArray answers){
        return new SurveyRequest(REQUEST_SURVEY_SUBMIT_ANSWERED, HttpMethod.POST, surveyId, answers);
    }

    private SurveyRequest(int requestType, HttpMethod method, String surveyId, JSONArray answers){
        this.requestType = requestType;
        this.method = method;
        this.surveyId = surveyId;
        this.answers = answers;
    }

    @Override
    protected String getUrl() {
        StringBuffer base = new StringBuffer();
        switch(requestType){
            case REQUEST_SURVEY_NEEDANSWER_LIST:
                base.append(ApiEndpoints.surveyNeedAnswerList);
                break;
            case REQUEST_SURVEY_SUBMIT_ANSWERED:
                base.append(ApiEndpoints.surveyAnswer);
                break;
            // An unknown type yields an empty URL.
            default:
        }
        return base.toString();
    }

    @Override
    protected void fillBodyParams(Map requestParams) {
        // Only a submit fills the body; answers is serialized with JSONArray.toString.
        switch(requestType){
            case REQUEST_SURVEY_SUBMIT_ANSWERED:
                requestParams.put("surveyId", surveyId);
                requestParams.put("answers", answers.toString());
                break;
            default:
        }
    }

    @Override
    protected void parseResponse(JSONObject resp) throws JSONException{
        switch (requestType){
            case REQUEST_SURVEY_NEEDANSWER_LIST:
                parseSurveyList(resp);
                break;
            case REQUEST_SURVEY_SUBMIT_ANSWERED:
                // The submit response is kept whole as a string for the caller.
                result = resp.toString();
                break;
        }
    }

    /**
     * Reads the required "data" array; getJSONArray throws JSONException when it, or any survey's
     * "questions" array, is missing. Each survey's JSON fields are copied into the Questionnaire
     * fields exactly as paired below.
     */
    protected void parseSurveyList(JSONObject resp) throws JSONException{
        List surveys = new ArrayList();

        JSONArray array = resp.getJSONArray("data");
        for(int j = 0; j < array.length(); j++){
            JSONObject survey = array.getJSONObject(j);
            Questionnaire questionnaire = new Questionnaire();
            questionnaire.title = survey.optString("_id");
            questionnaire.description = survey.optString("school");
            questionnaire.summary = survey.optString("thanks");
            questionnaire.tip = survey.optString("title");
            questionnaire.footer = survey.optString("brief");
            questionnaire.url = survey.optString("cover");
            questionnaire.code = survey.optString("timeType");
            questionnaire.startTime = Calendar.getInstance();
            // optLong gives 0 for a missing publishAt or endAt, which sets the Calendar to the
            // epoch.
            questionnaire.startTime.setTimeInMillis(survey.optLong("publishAt"));
            questionnaire.endTime = Calendar.getInstance();
            questionnaire.endTime.setTimeInMillis(survey.optLong("endAt"));
            questionnaire.status = survey.optString("creator");
            questionnaire.sortOrder = survey.optInt("isAnonymous");

            JSONArray questionsArr = survey.getJSONArray("questions");

            for(int i = 0; i < questionsArr.length(); i++){
                JSONObject questionJson = questionsArr.getJSONObject(i);
                Question q = new Question(questionnaire);
                q.mode = questionJson.optString("itemId");
                q.title = questionJson.optString("questionTitle");
                q.type = questionJson.optString("questionType");
                q.hint = questionJson.optString("questionDesc");
                //look all as necessary so far
                q.detail= questionJson.optString("isOptional", "necessary");
                // index is the question's position in the questions array, starting at 0.
                q.index = i;
                // Every question type other than "text" must have an "options" array, which is
                // copied in order into a String array of the same length.
                if(!q.type.equals("text")){
                    JSONArray options = questionJson.getJSONArray("options");
                    q.options = new String[options.length()];
                    for(int k = 0; k < options.length(); k++){
                        if(k >= q.options.length) return;
                        q.options[k] = options.getString(k);
                    }
                }
                questionnaire.questions.add(q);
            }
            surveys.add(questionnaire);
        }
        // Set only after the loop completes, so an exception part way through leaves result
        // unchanged.
        result = surveys;
    }
}
