/*
 * Parses the JSON text returned by a process call in four ways: success judged from the "state"
 * field, the failure message from "cause", the whole response flattened into dotted cache keys
 * under a caller-given prefix, and the "data" field returned either as a list of row maps or as a
 * plain object. Each method parses the response again on its own, so they share no state beyond
 * the cache written through setCache.
 */
package com.lc.ibps.base.framework.response.parser;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.base.framework.page.PageList;
import com.lc.ibps.base.framework.page.PageResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * IBPS默认的流程调用后返回数据解析器
 */
public class IbpsResponseParser extends AbstractResponseParser{
	private static final Logger logger = LoggerFactory.getLogger(IbpsResponseParser.class);
	@Override
	public String getName() {
		return "IBPS响应解析器";
	}

	@Override
	public boolean isSuccess(String response) {
		Map<String, Object> result = JacksonUtil.getDTO(response, Map.class);
		// 根据状态信息判断是否成功
		Integer state = (Integer) result.get("state");
		// Success only when the numeric "state" equals the SUCCESS code of StateEnum; any other
		// value means failure.
		return state.intValue() == StateEnum.SUCCESS.getCode();
	}

	@Override
	public String getCause(String response) {
		Map<String, Object> result = JacksonUtil.getDTO(response, Map.class);
		return (String) result.get("cause");
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void doAnalysisForStorage(String prefixKey, String response) {
		Map<String, Object> result = JacksonUtil.getDTO(response, Map.class);
		//解析所有key，缓存所有key，便于直接通过key获取变量值
		Set<String> keys = new HashSet<String>();
		keys.add("root");
		//先添加root，可通过 root.xxx 来获取
		setCache(prefixKey + "." + "root", result);//添加根
		//将variables提升到与根同级
		Map<String,Object> variables = (Map<String, Object>) result.getOrDefault("variables", new HashMap<String, Object>());
		// Variable names become top-level keys, so a variable named like an existing top-level
		// field replaces that field's value.
		result.putAll(variables);
		//删除 variables 
		result.remove("variables");
		// Example with prefix p and response {"data":{"a":1},"variables":{"x":2}}: caches p.root,
		// p.data.a=1 and p.x=2, and the key set becomes {root, data.a, x}.
		for(Map.Entry<String,Object> entry : result.entrySet()){
			setSubCache(prefixKey, entry.getKey(), keys, entry.getValue());
		}
		logger.debug("Caching keys => {}", keys);
		setCache(prefixKey + "." + "keys", keys);
	}

	@SuppressWarnings("unchecked")
	private void setSubCache(String prefixKey, String parentKey, Set<String> keys, Object value){
		if(value instanceof Map){
			Map<String, Object> entryValueMap = (Map<String, Object>) value;
			for(Map.Entry<String, Object> entry : entryValueMap.entrySet()){
				String subKey = parentKey + "." + entry.getKey();
				setSubCache(prefixKey, subKey, keys, entry.getValue());
			}
		}else{
			// 不是Map的key进行缓存
			keys.add(parentKey);
			setCache(prefixKey + "." + parentKey, value);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected List<?> doAnalysisForList(String response) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		JSONObject json = JSONObject.fromObject(JacksonUtil.toMap(response));
		JSONObject dataJson = JsonUtil.getJSONobject(json, "data");
		JSONArray dataResult = JsonUtil.getJSONArray(dataJson, "dataResult");
		JSONObject pageResult = JsonUtil.getJSONobject(dataJson, "pageResult");
		if(JsonUtil.isNotEmpty(dataResult)){
			for(Object obj : dataResult){
				Map<String, Object> map = new HashMap<String, Object>();
				JSONObject dataResultJson = (JSONObject)obj;
			    Iterator iter = dataResultJson.keys();    
			    while (iter.hasNext()) {
			        String key = (String)iter.next();
			        // Every column value is stored as a string, whatever its JSON type.
			        map.put(key, JsonUtil.getString(dataResultJson, key));
			    }
			    result.add(map);
			}
		}
		// With a "pageResult" object the rows are wrapped in a PageList carrying pageNo, limit and
		// totalCount; without one a plain list is returned.
		if(JsonUtil.isNotEmpty(pageResult)){
			Integer pageNo = JsonUtil.getInt(pageResult, "pageNo");
			int limit = JsonUtil.getInt(pageResult, "limit"); 
			int totalCount = JsonUtil.getInt(pageResult, "totalCount");
			PageResult page = new PageResult(pageNo, limit, totalCount);
			result = new PageList<Map<String,Object>>(result, page);
		}
		return result;
	}

	@Override
	protected Object doAnalysisForObject(String response) {
		Map<String, Object> result = JacksonUtil.getDTO(response, Map.class);
		// Gives null when the response has no "data" field.
		return result.get("data");
	}

}
