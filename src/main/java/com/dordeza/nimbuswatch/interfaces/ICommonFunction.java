package com.dordeza.nimbuswatch.interfaces;

import com.dordeza.nimbuswatch.model._accountMgmtModel;
import com.dordeza.nimbuswatch.model._adModel;
import com.dordeza.nimbuswatch.model._configureFileModel;
import com.dordeza.nimbuswatch.model._linkModel;
import com.dordeza.nimbuswatch.model._loginModel;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Common function for use by other classes; all common functions should be built here
 */
public interface ICommonFunction extends ICommonValues {

    //Declarations: enumerate data
    public static enum httpType {
        /**
         * Selects the HTTP method for the generic REST call methods below.
         */
        Get,
        Post,
        Put,
        Delete
    }

    //Save data to device
    void save(Object data, String filename, String path, int dataMode);

    //Read out device data
    String read(String filename, int dataMode);

    //Write file
    void writeFileData(String fileName, String sb, boolean forceCreate);

    //Read file
    String readFileData(String fileName);

    //Get REST service return value: string
    String onCallWebForString(httpType type, String url, JSONObject jsonObject, boolean allowCallWebService);

    //Get REST service return value: json
    JSONObject onCallAPIProcess(httpType type, String url, String download, JSONObject jsonObject) throws JSONException;

    /**
     * Overloads are chosen by argument count and type. The trailing boolean means
     * allowNetworkError here but allowJSONError in the next one, so moving a call between
     * overloads changes what that flag controls.
     */
    JSONObject onCallAPIProcess(httpType type, String url, JSONObject jsonObject, boolean allowNetworkError) throws JSONException;

    JSONObject onCallAPIProcess(httpType type, String url, String subUrl, JSONObject jsonObject, boolean allowJSONError) throws JSONException;

    /**
     * Same as the overload above, plus a connectionVersion that the GET helpers also accept.
     */
    JSONObject onCallAPIProcess(httpType type, String url, String subUrl, JSONObject jsonObject, boolean allowNetworkError, int connectionVersion) throws JSONException;

    JSONObject onCallAPIProcess(httpType type, String url, JSONObject jsonObject) throws JSONException;

    //Method for calling REST service, back to HTTP status_code
    String onCallWebForStatusCode(httpType type, String url, JSONObject jsonObject, boolean allowCallWebService);

    /**
     * Takes the method as a plain string rather than httpType.
     */
    boolean GetHttpCode(String rest_type, String serverPath);

    boolean GetHttpCode(String rest_type, String serverPath, JSONObject jsonObject);

    //Get authentication for Http packet processing
    HttpResponse getRESTResponseForGet(String serverPath);

    //Get authentication for Http packet processing
    HttpResponse getRESTResponseForGet(String serverPath, int connectionVersion);

    HttpResponse getRESTResponseForDelete(String serverPath);

    //Get authentication for Http packet processing
    HttpResponse getRESTResponseForPost(String serverPath, String jsonString, JSONObject jsonParmas);

    //Get authentication for Http packet processing
    HttpResponse getRESTResponseForPut(String serverPath, JSONObject jsonString, boolean allowApiError);

    //Delete History if condition is true
    void delete(String subpath, int days);

    /**
     * Call this in pairs with hideProcess; the subscriptions fragment wraps each list rebuild in
     * the two.
     */
    void showProcess(String loadingtext);

    //Close progressbar
    void hideProcess();

    /**
     * The subscriptions fragment answers this by running its full refresh path.
     */
    void showRefreshResult();

    void showFilterResult();

    //Save advertisement file
    void saveAdModel(_adModel model);

    _adModel getAdModel();

    void saveAccountMgmtModel();

    //Save bond file
    void saveLinkModel(_linkModel model);

    boolean setConfigValue(String shareUrl, String shareUrl1);

    HttpResponse getRESTResponseForGet(String serverPath, String jsonString);

    HttpResponse getRESTResponseForGet(String serverPath, String jsonString, int connectVervion);

    HttpResponse getRESTResponseForPost(String serverPath, JSONObject jsonObject);

    HttpResponse getRESTResponseForPut(String serverPath, String jsonString, JSONObject jsonObject, boolean allowApiError);

    JSONObject onCallAPIProcess(httpType get, String webForGetAccountMgmtStatusDetailUrl, String serverPath, JSONObject jsonObject, boolean allowJSONError, boolean allowCallWebService) throws JSONException;

    HttpResponse getRESTResponseForDelete(String serverPath, String jsonString);

    /**
     * A class nested in an interface is implicitly public and static, so it can be subclassed
     * without an instance of an implementer.
     */
    abstract class onGetAccountWarningCountListener {
        abstract public void onGet();
    }

    /**
     * Paired with saveLoginModel, as the link, ad and configure models are paired with their save
     * methods.
     */
    _loginModel getLoginModel();

    void saveLoginModel(_loginModel loginResult);

    _configureFileModel getConfigValue();

    _linkModel getLinkModel();

    _accountMgmtModel getAccountMgmtModel();

    void saveConfigureFile(_configureFileModel returnModel);
}
