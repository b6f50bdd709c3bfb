/*
 * Keeps saved account records in memory in four two-level maps, one each for login, directory,
 * link and configuration-file models. Each map is keyed first by a user id or user name and then
 * by a second key such as a node address, domain, server or file name. Set, get and remove calls
 * resolve both levels through private helpers that compare keys with equalsIgnoreCase, and a null
 * second key is treated as the string "null". Set methods create maps on demand, and remove
 * methods drop an emptied inner map and reset an emptied outer field to null, so every reader
 * checks for null first.
 */
package com.dordeza.nimbuswatch.model;

import android.content.Context;

import com.dordeza.nimbuswatch.common.CommonFunction;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class _accountMgmtModel {
	/**
	 * The outer key is the user id as spelled on its first insertion, and the inner key is the
	 * node address or "null"; the field is null until the first setLoginModel call and again after
	 * the last login is removed.
	 */
	private HashMap<String,HashMap<String,_loginModel>> loginModelMap;
	/**
	 * Same layout, keyed by user name and then by domain name or "null".
	 */
	private HashMap<String,HashMap<String,_adModel>> adModelMap;
	/**
	 * Keyed by user id and then by server or "null".
	 */
	private HashMap<String,HashMap<String,_linkModel>> linkModelMap;
    /**
     * Keyed by user id and then by configuration file name or "null".
     */
    private HashMap<String,HashMap<String,_configureFileModel>> configureFileModelMap;

	/**
	 * Resolves the name through Context.getFileStreamPath, which maps it into the app's private
	 * files directory, and returns true only when that file exists; it reads none of this object's
	 * maps.
	 */
	public boolean fileExists(Context ctx,String fileName)
	{
		File file = ctx.getFileStreamPath(fileName);
		if (file == null || !file.exists()) {
		    return false;
		} else {
			return true;
		}
		
	}
	
	/**
	 * Collects every inner value across all users into an array ordered by HashMap iteration, not
	 * by insertion; with no entries or a null map it returns an empty array rather than null.
	 */
	public _loginModel[] getLoginModels(Context ctx)
	{
		List<_loginModel> loginModel =new ArrayList<>();
        if (loginModelMap != null && loginModelMap.size() != 0) {
            for (Map.Entry<String,HashMap<String,_loginModel>> entry : loginModelMap.entrySet()) {
                for (Map.Entry<String,_loginModel> entryInside : entry.getValue().entrySet()) {
                	loginModel.add(entryInside.getValue());
                }
            }
        }
        if (loginModel.size() != 0) {
        	return loginModel.toArray(new _loginModel[loginModel.size()]);
        } else {
        	_loginModel[] model = new _loginModel[0];
        	return model;
        }
	}
	
	/**
	 * Returns one (user id, inner key) pair per stored login in HashMap iteration order; unlike
	 * getLoginModels it returns null, not an empty array, when nothing is stored, and its size
	 * check admits any non-null map.
	 */
	public Map.Entry<String,String>[] getLoginAccountKeyPairs(Context ctx)
	{
	    List<Map.Entry<String,String>> accountKey =new ArrayList<>();
        if (loginModelMap != null && loginModelMap.size() >= 0) {
            for (Map.Entry<String,HashMap<String,_loginModel>> entry : loginModelMap.entrySet()) {
                for (Map.Entry<String,_loginModel> entryInside : entry.getValue().entrySet()) {
                	accountKey.add(new AbstractMap.SimpleEntry<String,String>(entry.getKey(),entryInside.getKey()));
                }
            }
        }
        if (accountKey.size() != 0) {
        	return accountKey.toArray(new Map.Entry[accountKey.size()]);
        } else {
        	return null;
        }
	}
	
	/**
	 * Walks the same order as getLoginAccountKeyPairs, counting inner entries across users, so
	 * both methods agree while the map is unchanged. Example: if user A has two entries and is
	 * iterated before user B with one, index 2 returns B's pair; an index below 0 or at least the
	 * total returns null.
	 */
	public Map.Entry<String,String> getLoginAccountKeyPair(int index,Context ctx)
	{
	    Map.Entry<String,String> accountKey =null;
        if (loginModelMap != null && loginModelMap.size() >= 0) {
        	int count = 0;
            outerloop:
            for (Map.Entry<String,HashMap<String,_loginModel>> entry : loginModelMap.entrySet()) {
            	if (accountKey != null) {
            		break outerloop;
            	}
                for (Map.Entry<String,_loginModel> entryInside : entry.getValue().entrySet()) {
                	if (count == index) {
                		accountKey = new AbstractMap.SimpleEntry<String,String>(entry.getKey(),entryInside.getKey());
                		break outerloop;
                	} else {
                		count++;
                	}
                }
            }
        }
        return accountKey;
	}
	
	
	/**
	 * Stores the model under userID and nodeIP even when those keys disagree with the model's own
	 * user id and node address; a disagreement is only written to the error log.
	 */
	public void setLoginModel(String userID,String nodeIP,_loginModel model,Context ctx)
	{
		if (nodeIP != model.getNodeIP()) 
		{
			if (nodeIP == null || model.getNodeIP() == null || !(userID.startsWith(model.getUserId()) && userID.endsWith(model.getUserId()) && nodeIP.startsWith(model.getNodeIP()) && nodeIP.endsWith(model.getNodeIP())))
				CommonFunction.putErrorLog(getClass(), String.format("old Login(%s, %s): %s, %s",userID,nodeIP,model.getUserId(),model.getNodeIP()));
		}
		// A missing inner key is stored under the literal "null"
		nodeIP = nodeIP == null ? "null" : nodeIP;
		if (loginModelMap == null) {
			loginModelMap = new HashMap<String,HashMap<String,_loginModel>>();
		}
		try {
			// The outer lookup ignores case, so "Alice" and "alice" share one inner map, which
			// stays under whichever spelling was inserted first; a new inner map is added only
			// when no spelling matches.
			Map<String,_loginModel> map = getLoginModelMapIgnoreCase(loginModelMap, userID);
			if (map == null) {
				map = new HashMap<>();
				loginModelMap.put(userID, (HashMap<String,_loginModel>) map);
			}
			// This put is case-sensitive: if a key that differs only in case already exists, both
			// entries stay, and later lookups return whichever one the case-insensitive scan meets
			// first.
			map.put(nodeIP, model);
		} catch (Exception ex) {
			CommonFunction.putWarnLog(ex);
		}
	}
	
	/**
	 * Follows setLoginModel for directory accounts: the given userName is compared with the
	 * model's decrypted user name and a mismatch is only logged. That comparison runs before the
	 * try block, so a null userName throws NullPointerException before anything is stored.
	 */
	public void setAdModel (String userName,String domainName,_adModel model,Context ctx)
	{
		if (!userName.equals(model.getUserName()))
			CommonFunction.putErrorLog(getClass(), String.format("old ad(%s, %s): %s", userName,domainName,model.getUserName()));
		domainName = domainName == null? "null" : domainName;
		if (adModelMap == null) {
			adModelMap = new HashMap<String,HashMap<String,_adModel>>();
		}
		
		try {
			Map<String,_adModel> map = getADModelMapIgnoreCase(adModelMap, userName);
			if (map == null) {
				map = new HashMap<>();
				adModelMap.put(userName, (HashMap<String,_adModel>) map);
			}
			map.put(domainName, model);
		} catch (Exception ex) {
			CommonFunction.putWarnLog(ex);
		}
	}
	
	/**
	 * Logs a mismatch only when a non-null server differs from the model's own server; a null
	 * server is stored under "null" with no check.
	 */
	public void setLinkModel(String userID,String server,_linkModel model,Context ctx)
	{
		if (server != null && !server.equals(model.getServer())) {
			CommonFunction.putErrorLog(getClass(), String.format("old link(%s, %s): %s",userID,server,model.getServer()));
		}
		server = server == null ? "null": server;
		if (linkModelMap == null) {
			linkModelMap = new HashMap<String,HashMap<String,_linkModel>>();
		}
		
		try {
			Map<String,_linkModel> map = getLinkModelMapIgnoreCase(linkModelMap, userID);
			if (map == null) {
				map = new HashMap<>();
				linkModelMap.put(userID, (HashMap<String,_linkModel>) map);
			}
			map.put(server, model);
		} catch (Exception ex) {
			CommonFunction.putWarnLog(ex);
		}
	}
	/**
	 * Unlike the other set methods, this one compares the keys with nothing in the model before
	 * storing it.
	 */
	public void setConfigureFileModel(String userID, String configureFileName,_configureFileModel model, Context ctx){
		configureFileName = configureFileName == null ? "null": configureFileName;
		if (configureFileModelMap == null) {
			configureFileModelMap = new HashMap<String,HashMap<String,_configureFileModel>>();
		}
		
		try {
			Map<String,_configureFileModel> map = getConfigureFileModelMapIgnoreCase(configureFileModelMap, userID);
			if (map == null) {
				map = new HashMap<>();
				configureFileModelMap.put(userID, (HashMap<String, _configureFileModel>) map);
			}
			map.put(configureFileName, model);
		} catch (Exception ex) {
			CommonFunction.putWarnLog(ex);
		}
	}
	/**
	 * Returns the keys of the first stored login in HashMap iteration order, which need not be the
	 * first one added, or null when nothing is stored.
	 */
	public AbstractMap.SimpleEntry<String,String> getFirstLoginEntry(Context ctx)
	{
        if (loginModelMap != null && loginModelMap.size() != 0) {
            for (Map.Entry<String,HashMap<String,_loginModel>> entry : loginModelMap.entrySet()) {
        		for (Map.Entry<String, _loginModel> inner : entry.getValue().entrySet()) {
        			return new AbstractMap.SimpleEntry<String,String>(entry.getKey(), inner.getKey());
        		}
            }
        }
        return null;
	}
	/**
	 * Both levels match ignoring case, and a null nodeIP finds the entry that setLoginModel stored
	 * under "null".
	 */
	public _loginModel getLoginModel(String userID,String nodeIP,Context ctx)
	{
		nodeIP = nodeIP == null ? "null": nodeIP;
		
		if (loginModelMap != null) {
			Map<String,_loginModel> map = getLoginModelMapIgnoreCase(loginModelMap, userID);
			
			if (map != null) {
				_loginModel model = getLoginModelIgnoreCase(map, nodeIP);
				if (model != null) {
					return model;
				}
			}
		}
        return null;
	}
	
	/**
	 * Removes one login and prunes upward: an inner map left empty is dropped from the outer map,
	 * and an outer map left empty becomes null. It returns the removed model, or null when nothing
	 * matched, in which case no map changes.
	 */
	public _loginModel removeLoginModel(String userID,String nodeIP,Context ctx)
	{
		nodeIP = nodeIP == null ? "null" : nodeIP;
		
		if (loginModelMap != null) {
			Map<String,_loginModel> map = getLoginModelMapIgnoreCase(loginModelMap, userID);
			
			if (map != null) {
				_loginModel model = removeLoginModelIgnoreCase(map, nodeIP);
				if (model != null) {
					if (map.size() == 0) {
						removeLoginModelMapIgnoreCase(loginModelMap, userID);
					}
					if (loginModelMap.size() == 0) {
						// Readers then see the same null state as before any insert, and
						// setLoginModel creates a fresh map on its next call.
						loginModelMap = null;
					}
					return model;
				}
			}
		}
        return null;
	}
	
	/**
	 * Returns the first directory model in iteration order, or null when none is stored.
	 */
	public _adModel getFirstAdModel() {
		if (adModelMap != null && adModelMap.size() != 0) {
			for (Map.Entry<String,HashMap<String,_adModel>> entry : adModelMap.entrySet()) {
				for (Map.Entry<String, _adModel> inner : entry.getValue().entrySet()) {
        			return inner.getValue();
        		}
			}
		}
        return null;
	}
	
	/**
	 * Matches user name and domain ignoring case, and a null domainName looks up the entry stored
	 * under "null".
	 */
	public _adModel getAdModel(String userName,String domainName,Context ctx)
	{
		domainName = domainName == null ? "null": domainName;
		
		if (adModelMap != null) {
			Map<String,_adModel> map = getADModelMapIgnoreCase(adModelMap, userName);
			
			if (map != null) {
				_adModel model = getAdModelIgnoreCase(map, domainName);
				if (model != null) {
					return model;
				}
			}
		}
        return null;
	}

	/**
	 * Uses the same prune-upward removal as removeLoginModel on the directory-account maps.
	 */
	public _adModel removeAdModel(String userName, String domainName, Context ctx)
	{
		domainName = domainName == null ? "null": domainName;
		
		if (adModelMap != null) {
			Map<String,_adModel> map = getADModelMapIgnoreCase(adModelMap, userName);
			
			if (map != null) {
				_adModel model = removeADModelIgnoreCase(map, domainName);
				if (model != null) {
					if (map.size() == 0) {
						removeADModelMapIgnoreCase(adModelMap, userName);
					}
					if (adModelMap.size() == 0) {
						adModelMap = null;
					}
					return model;
				}
			}
		}
        return null;
	}
	
	/**
	 * Returns the first link model in iteration order, or null when none is stored.
	 */
	public _linkModel getFirstLinkModel(Context ctx)
	{
		if (linkModelMap != null && linkModelMap.size() != 0) {
			for (Map.Entry<String,HashMap<String,_linkModel>> entry : linkModelMap.entrySet()) {
				for (Map.Entry<String, _linkModel> inner : entry.getValue().entrySet()) {
        			return inner.getValue();
        		}
			}
		}
        return null;
	}
	
	/**
	 * Matches user id and server ignoring case, and a null server looks up the entry stored under
	 * "null".
	 */
	public _linkModel getLinkModel(String userID,String server,Context ctx)
	{
		server = server == null ? "null": server;
		
		if (linkModelMap != null) {
			Map<String,_linkModel> map = getLinkModelMapIgnoreCase(linkModelMap, userID);
			
			if (map != null) {
				_linkModel model = getLinkModelIgnoreCase(map, server);
				if (model != null) {
					return model;
				}
			}
		}
        return null;
	}
	
	/**
	 * Uses the same prune-upward removal as removeLoginModel on the link maps.
	 */
	public _linkModel removeLinkModel(String userID, String server, Context ctx)
	{
		server = server == null ? "null": server;
		
		if (linkModelMap != null) {
			Map<String,_linkModel> map = getLinkModelMapIgnoreCase(linkModelMap, userID);
			
			if (map != null) {
				_linkModel model = removeLinkModelIgnoreCase(map, server);
				if (model != null) {
					if (map.size() == 0) {
						removeLinkModelMapIgnoreCase(linkModelMap, userID);
					}
					if (linkModelMap.size() == 0) {
						linkModelMap = null;
					}
					return model;
				}
			}
		}
        return null;
	}
	
	/**
	 * Returns the first configuration in iteration order, or null; no default-constructed model is
	 * supplied when nothing is stored.
	 */
	public _configureFileModel getFirstConfigureFileModel (Context ctx){
		if (configureFileModelMap != null && configureFileModelMap.size() != 0) {
			for (Map.Entry<String,HashMap<String,_configureFileModel>> entry : configureFileModelMap.entrySet()) {
				for (Map.Entry<String, _configureFileModel> inner : entry.getValue().entrySet()) {
        			return inner.getValue();
        		}
			}
		}
        return null;
	}
	
	/**
	 * Both keys match ignoring case; it returns null rather than a default model when nothing
	 * matches.
	 */
	public _configureFileModel getConfigureFileModel (String userID,String configureFileName,Context ctx){
		configureFileName = configureFileName == null ? "null": configureFileName;
		if (configureFileModelMap != null){
			Map<String,_configureFileModel> map = getConfigureFileModelMapIgnoreCase(configureFileModelMap, userID);
			if(map != null){
				_configureFileModel model = getConfigureFileModelIgnoreCase(map, configureFileName);
				if (model != null){
					return model;
				}
			}
		}
		return null;
	}
	
	/**
	 * Uses the same prune-upward removal as removeLoginModel on the configuration maps.
	 */
	public _configureFileModel removeConfigureFileModel(String userID, String configureFileName,Context ctx){
		configureFileName = configureFileName == null ? "null": configureFileName;
		
		if (configureFileModelMap != null) {
			Map<String,_configureFileModel> map = getConfigureFileModelMapIgnoreCase(configureFileModelMap, userID);
			
			if (map != null) {
				_configureFileModel model = removeConfigureFileModelIgnoreCase(map, configureFileName);
				if (model != null) {
					if (map.size() == 0) {
						removeConfigureFileModelMapIgnoreCase(configureFileModelMap, userID);
					}
					if (configureFileModelMap.size() == 0) {
						configureFileModelMap = null;
					}
					return model;
				}
			}
		}
        return null;
	}
	
	
	
	/**
	 * Each private helper below scans the key set with equalsIgnoreCase, so a lookup takes time in
	 * proportion to the number of keys, and when two keys differ only in case the first one met in
	 * iteration order wins.
	 */
	private _loginModel removeLoginModelIgnoreCase(Map<String,_loginModel> map, String key) {
		for (String k : map.keySet()) {
			if (k.equalsIgnoreCase(key)) {
				// Removing inside the for-each does not throw ConcurrentModificationException,
				// because the method returns at once and the iterator is never advanced after the
				// removal.
				return map.remove(k);
			}
		}
		return null;
	}
	
	/**
	 * Removes a user's whole inner map; removeLoginModel calls it only after that map has become
	 * empty.
	 */
	private HashMap<String,_loginModel> removeLoginModelMapIgnoreCase(HashMap<String,HashMap<String,_loginModel>> map, String key) {
		for (String k : map.keySet()) {
			if (k.equalsIgnoreCase(key)) {
				return map.remove(k);
			}
		}
		return null;
	}
	
	private _adModel removeADModelIgnoreCase(Map<String,_adModel> map, String key) {
		for (String k : map.keySet()) {
			if (k.equalsIgnoreCase(key)) {
				return map.remove(k);
			}
		}
		return null;
	}
	
	private HashMap<String,_adModel> removeADModelMapIgnoreCase(HashMap<String,HashMap<String,_adModel>> map, String key) {
		for (String k : map.keySet()) {
			if (k.equalsIgnoreCase(key)) {
				return map.remove(k);
			}
		}
		return null;
	}
	private _linkModel removeLinkModelIgnoreCase(Map<String,_linkModel> map, String key) {
		for (String k : map.keySet()) {
			if (k.equalsIgnoreCase(key)) {
				return map.remove(k);
			}
		}
		return null;
	}
	
	private HashMap<String,_linkModel> removeLinkModelMapIgnoreCase(HashMap<String,HashMap<String,_linkModel>> map, String key) {
		for (String k : map.keySet()) {
			if (k.equalsIgnoreCase(key)) {
				return map.remove(k);
			}
		}
		return null;
	}
	private _configureFileModel removeConfigureFileModelIgnoreCase(Map<String,_configureFileModel> map, String key) {
		for (String k : map.keySet()) {
			if (k.equalsIgnoreCase(key)) {
				return map.remove(k);
			}
		}
		return null;
	}
	
	private HashMap<String,_configureFileModel> removeConfigureFileModelMapIgnoreCase(HashMap<String,HashMap<String,_configureFileModel>> map, String key) {
		for (String k : map.keySet()) {
			if (k.equalsIgnoreCase(key)) {
				return map.remove(k);
			}
		}
		return null;
	}
	
	
	/**
	 * Returns the value under the first key equal to key ignoring case; a null key would never
	 * match because equalsIgnoreCase(null) is false, which is why callers first replace a null key
	 * with "null".
	 */
	private _linkModel getLinkModelIgnoreCase(Map<String,_linkModel> map, String key) {
		for (String k : map.keySet()) {
			if (k.equalsIgnoreCase(key)) {
				return map.get(k);
			}
		}
		return null;
	}
	
	private _configureFileModel getConfigureFileModelIgnoreCase(Map<String,_configureFileModel> map, String key) {
		for (String k : map.keySet()) {
			if (k.equalsIgnoreCase(key)) {
				return map.get(k);
			}
		}
		return null;
	}
	
	private _adModel getAdModelIgnoreCase(Map<String,_adModel> map, String key) {
		for (String k : map.keySet()) {
			if (k.equalsIgnoreCase(key)) {
				return map.get(k);
			}
		}
		return null;
	}
	
	private _loginModel getLoginModelIgnoreCase(Map<String,_loginModel> map, String key) {
		for (String k : map.keySet()) {
			if (k.equalsIgnoreCase(key)) {
				return map.get(k);
			}
		}
		return null;
	}
	
	/**
	 * Outer lookup used by the login set, get and remove methods; it returns the live inner map,
	 * so setLoginModel's put through it changes loginModelMap directly.
	 */
	private Map<String,_loginModel> getLoginModelMapIgnoreCase(HashMap<String,HashMap<String,_loginModel>> map,String key) {
		for (String k : map.keySet()) {
			if (k.equalsIgnoreCase(key)) {
				return map.get(k);
			}
		}
		return null;
	}
	
	private Map<String,_adModel> getADModelMapIgnoreCase(HashMap<String,HashMap<String,_adModel>> map,String key) {
		for (String k : map.keySet()) {
			if (k.equalsIgnoreCase(key)) {
				return map.get(k);
			}
		}
		return null;
	}
	
	private Map<String,_linkModel> getLinkModelMapIgnoreCase(HashMap<String,HashMap<String,_linkModel>> map,String key) {
		for (String k : map.keySet()) {
			if (k.equalsIgnoreCase(key)) {
				return map.get(k);
			}
		}
		return null;
	}
	/**
	 * Outer lookup for configuration files; setConfigureFileModel writes into the map it returns.
	 */
	private Map<String,_configureFileModel> getConfigureFileModelMapIgnoreCase(HashMap<String, HashMap<String, _configureFileModel>> map, String key) {
		for (String k : map.keySet()) {
			if (k.equalsIgnoreCase(key)) {
				return map.get(k);
			}
		}
		return null;
	}

}
