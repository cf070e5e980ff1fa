/*
 * Repository contract for reading persistent objects. Its default methods decide whether list
 * caching is on, resolve id-only rows into full objects through get, and load per-object and bulk
 * internal data. The flag getters default to false and getInternal does nothing, so an
 * implementation that supplies only the abstract methods gets no skipped cache and no extra data;
 * AbstractRepository replaces the flags with per-thread values.
 */
package com.lc.ibps.base.framework.repository;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.IBase;
import com.lc.ibps.base.framework.domain.Domain;
import com.lc.ibps.base.framework.page.PageList;
import com.lc.ibps.base.framework.persistence.entity.PO;
import com.lc.ibps.base.framework.utils.J2CacheUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 仓库接口，提供数据的查询、缓存及内部数据的加载。
 */
public interface IRepository<PK extends Serializable, P extends PO<PK>, D extends Domain<PK, P>> extends IBase<PK, P> {
    Logger logger = LoggerFactory.getLogger(IRepository.class);
    default boolean isCacheListOpenning() {
        // List caching is off when no internal cache name is set, and otherwise can be on only
        // while the global cache is running. The per-class property then decides, falling back to
        // cache.default.list.enabled and then to false. For a runtime class
        // com.example.UserRepository the key is cache.com.example.UserRepository.list.enabled.
        if (StringUtil.isBlank(getInternalCacheName())) {
            return false;
        }
        boolean isCacheOpenning = false;
        if (J2CacheUtil.isCaching()) {// 如果整个缓存中心为打开状态，则再根据key来判断是否开启。
            String defaultPropertyKey = "cache.default.list.enabled";
            boolean isCacheOpenningDefault = AppUtil.getProperty(defaultPropertyKey, Boolean.class, false);

            String propertyKey = "cache." + this.getClass().getName() + ".list.enabled";
            isCacheOpenning = AppUtil.getProperty(propertyKey, Boolean.class, isCacheOpenningDefault);
            if (IRepository.logger.isDebugEnabled()) {
                IRepository.logger.debug("<==Cache List==> key {} is open {}.", propertyKey, isCacheOpenning);
            }
        }
        return isCacheOpenning;
    }


    /**
     * 跳过内部对象
     *
     * @return
     */
    default Boolean isSkipInternal() {
        return false;
    }

    /**
     * 设置跳过内部对象
     */
    void setSkipInternal();

    /**
     * 移除跳过内部对象
     */
    void removeSkipInternal();

    /**
     * 是否跳过缓存操作。
     *
     * @return
     */
    default Boolean isSkipCache() {
        return false;
    }

    /**
     * 设置跳过缓存
     */
    void setSkipCache();

    /**
     * 移除跳过缓存的设置
     */
    void removeSkipCache();

    /**
     * 是否获取可修改的数据
     *
     * @return
     */
    default Boolean isForUpdate() {
        return false;
    }

    /**
     * 设置获取可修改数据的标识。在线程级别缓存。
     */
    void setForUpdate();

    /**
     * 移除线程级别的获取可修改数据的标识
     */
    void removeForUpdate();

    /**
     * 是否需要构建数据。
     *
     * @return
     */
    default Boolean isBuildInternal() {
        return false;
    }


    /**
     * 需要构建内部对象数据
     */
    void setBuildInternal();

    /**
     * 移除构建内部对象数据。
     */
    void removeBuildInternal();

    /**
     * 转换po对象。
     *
     * @param p
     * @return
     */
    default P transferPo(P p) {
        // An empty input gives null, which transferPoList treats as "keep the original row".
        // Otherwise the object is reloaded by id through get, so the cache, internal-data and copy
        // rules of get all apply.
        if (BeanUtils.isEmpty(p)) {
            return null;
        }
        return get(p.getId());
    }

    /**
     * 转换成po对象。
     *
     * @param list
     * @return
     */
    default List<P> transferPoList(List<P> list) {
        List<P> result = new ArrayList<>();
        // A null or empty list yields an immutable empty list, so callers must not add to the
        // result.
        if (BeanUtils.isEmpty(list)) {
            return Collections.emptyList();
        }


        // A PageList is updated in place rather than copied, so its pagination data survives. In
        // both branches, a row that get cannot find keeps its original value.
        if (list instanceof PageList) {// 返回的是分页列表，需要设置分页数据。

            for (int i = 0, sz = list.size(); i < sz; i++) {
                P p = transferPo(list.get(i));
                list.set(i, p == null ? list.get(i) : p);
            }

            //构建内部数据
            buildInternal(list);

            return list;
        }


        for (P p : list) {
            P transferredPo = transferPo(p);
            result.add(transferredPo == null ? p : transferredPo);
        }

        //构建内部数据
        buildInternal(result);

        return result;
    }

    /**
     * 加载列表对象中的内部数据
     *
     * @param list
     */
    default void loadInternalList(List<P> list) {
        // Null or empty lists are skipped entirely. Otherwise each object goes through getInternal
        // unless the skip flag is set, and then the whole list goes to buildInternal, which does
        // its work only when the build flag is set.
        if (BeanUtils.isEmpty(list)) {
            return;
        }
        if (!isSkipInternal()) {
            for (P p : list) {
                getInternal(p);
            }
        }
        buildInternal(list);
    }

    /**
     * 构建内部数据
     *
     * @param list
     */
    default void buildInternal(List<P> list) {
        if (!isBuildInternal()) {
            return;
        }

    }

    /**
     * 获取内部对象。
     *
     * @param p
     */
    default void getInternal(P p) {

    }

    /**
     * 根据Id获取Domain对象。
     *
     * @param id 主键
     * @return
     */
    D load(PK id);

    /**
     * 创建缺省的实体
     *
     * @return
     */
    D newInstance();

    /**
     * 创建具体的实体
     *
     * @param po
     * @return
     */
    D newInstance(P po);

    /**
     * 获取总记录数据。
     *
     * @return
     */
    Integer countAll();

    /**
     * 根据ID列表返回po排序列表。
     * <pre>
     * 	(1)排序顺序应该与ID顺序一致。
     * 	(2)如果listId中包括不存在的ID数据，则应该排除，不做处理。
     * </pre>
     *
     * @param ids
     * @return
     */
    List<P> findByIds(List<PK> ids);

    /**
     * 根据主键获取对象
     *
     * @param id
     * @return
     */
    P get(PK id);

    /**
     * 返回所有的数据列表。
     *
     * @return
     */
    List<P> findAll();

    /**
     * 根据分页参数返回数据。
     *
     * @param page
     * @return
     */
    List<P> findPaged(Page page);


    /**
     * 返回所有数据。
     *
     * @return
     */
    List<P> queryAll();

    /**
     * 根据查询条件获取数据。
     *
     * @param queryFilter
     * @return
     */
    List<P> query(QueryFilter queryFilter);

    /**
     * 根据查询条件查询获取数据。
     *
     * @param originSqlKey
     * @param cacheSqlKey
     * @param queryFilter
     * @return
     */
    List<P> queryByKey(String originSqlKey, String cacheSqlKey, QueryFilter queryFilter);

    /**
     * 根据key查询数据。
     *
     * @param originSqlKey
     * @param cacheSqlKey
     * @param param
     * @return
     */
    List<P> findByKey(String originSqlKey, String cacheSqlKey, Object param);

    /**
     * 返回所有的数据列表。
     *
     * @return
     */
    List<P> find();
}
