/*
 * Base repository that reads persistent objects through a subclass-supplied query DAO and, when
 * caching is enabled, through a J2Cache channel. Single reads go through get, which tries the
 * cache, falls back to the DAO, stores what it read and usually returns a copy. List reads either
 * query the DAO directly and then load internal data, or fetch id-only rows and resolve each one
 * through get via transferPoList. Four per-thread flags, which the caller sets before a call and
 * removes after it, switch off the cache, skip internal loading, request bulk internal building,
 * or decide whether cached objects are copied. It also nests depth-tagged rows into a tree of
 * roots.
 */
package com.lc.ibps.base.framework.repository;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.domain.Domain;
import com.lc.ibps.base.framework.helper.MapBuilder;
import com.lc.ibps.base.framework.page.PageList;
import com.lc.ibps.base.framework.page.PageResult;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.persistence.entity.PO;
import com.lc.ibps.base.framework.persistence.entity.TreeType;
import com.lc.ibps.base.framework.utils.J2CacheUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.oschina.j2cache.CacheChannel;
import net.oschina.j2cache.CacheObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 仓库抽象类。
 */
public abstract class AbstractRepository<PK extends Serializable, P extends PO<PK>, D extends Domain<PK, P>> implements IRepository<PK, P, D> {
    private static final Logger logger = LoggerFactory.getLogger(AbstractRepository.class);
    /**
     *  缓存通道
     */
    private CacheChannel cache;

    /**
     * 是否跳过内部对象数据
     */
    private ThreadLocal<String> internal = new InheritableThreadLocal<>();
    /**
     * 是否跳过缓存
     */
    private ThreadLocal<String> skipCache = new InheritableThreadLocal<>();
    /**
     * 是否需要构建内部数据
     */
    private ThreadLocal<String> buildInternal = new InheritableThreadLocal<>();
    /**
     * 是否获取数据以修改
     */
    private ThreadLocal<String> forUpdate = new InheritableThreadLocal<>();

    /**
     * 日志记录器
     *
     * @return 日志记录对象
     */
    @Deprecated
    public Logger getLogger() {
        return logger;
    }

    @Override
    public CacheChannel getCache() {
        // The channel is looked up on first use and kept for later calls.
        if (BeanUtils.isEmpty(cache)) {
            cache = J2CacheUtil.getChannel();
        }
        return cache;
    }

    /**
     * 返回构建器。
     *
     * @return
     */
    public MapBuilder b() {
        return new MapBuilder();
    }
    
    @Override
    public Boolean isSkipInternal() {
        // A flag counts as set when its thread-local holds any non-blank text; the setters store
        // "0", so only presence matters. Because the thread-locals are inheritable, a flag set
        // before a child thread is created is also seen by that thread.
        return StringUtil.isNotBlank(internal.get());
    }

    @Override
    public void setSkipInternal() {
        internal.set("0");
    }

    @Override
    public void removeSkipInternal() {
        // Each flag stays in force for later calls on the same thread until it is removed, so
        // callers should pair every set with a remove.
        internal.remove();
    }

    @Override
    public Boolean isSkipCache() {
        return StringUtil.isNotBlank(skipCache.get());
    }

    @Override
    public void setSkipCache() {
        skipCache.set("0");
    }

    @Override
    public void removeSkipCache() {
        skipCache.remove();
    }

    @Override
    public Boolean isForUpdate() {
        return StringUtil.isNotBlank(forUpdate.get());
    }

    @Override
    public void setForUpdate() {
        forUpdate.set("0");
    }

    @Override
    public void removeForUpdate() {
        forUpdate.remove();
    }


    @Override
    public Boolean isBuildInternal() {
        return StringUtil.isNotBlank(buildInternal.get());
    }

    @Override
    public void setBuildInternal() {
        buildInternal.set("0");
    }

    @Override
    public void removeBuildInternal() {
        buildInternal.remove();
    }

    @Override
    public D load(PK id) {
        P po = get(id);
        // Returns null, not an empty domain object, when get finds nothing.
        if (po != null) {
            return newInstance(po);
        }
        return null;
    }

    @Override
    public Integer countAll() {
        return getQueryDao().countAll();
    }

    @Override
    public List<P> findAll() {
        return getQueryDao().findAll();
    }

    /**
     * 根据分页参数返回数据。
     *
     * @param page
     * @return
     */
    @Override
    public List<P> findPaged(Page page) {
        if (isCacheOpenning()) {
            // With caching on, the DAO returns a page of id-only rows, and transferPoList loads
            // each full object through get so it can come from the cache.
            List<P> ids = getQueryDao().findIdsPaged(null, page);
            List<P> datas = transferPoList(ids);
            if (BeanUtils.isEmpty(datas)) {
                return Collections.emptyList();
            }

            return datas;
        } else {
            return getQueryDao().findPaged(page);
        }
    }

    @Override
    public List<P> findByIds(List<PK> ids) {
        List<P> datas = new ArrayList<>();
        // Keeps the order of ids and drops ids that get cannot find.
        for (PK pk : ids) {
            P p = get(pk);
            if (p == null) {
                continue;
            }

            datas.add(p);
        }

        buildInternal(datas);

        return datas;
    }

    @Override
    public void buildInternal(List<P> list) {
        // Bulk building of related data goes in buildInternalList, which subclasses override; it
        // is reached only while this thread has called setBuildInternal.
        if (!isBuildInternal()) {
            return;
        }

        buildInternalList(list);
    }

    protected void buildInternalList(List<P> list) {

    }

    @Override
    public P get(PK id) {
        //跳过缓存，则直接读取数据。
        //如果没有开缓存，则直接读取数据。
        if (!isSkipCache() && isCacheOpenning()) {
            // 按缓存级别优先，从一级缓存获取数据
            getLogger().trace("<==Caching==> Getting <{}> data from cache...", id);

            // The cache key is the string form of the id under this repository's cache name; the
            // third argument comes from isCacheNullObject.
            CacheObject cacheObject = getCache().get(getCacheName(), getPKString(id), isCacheNullObject());

            P p = (P) cacheObject.getValue();
            // A null value counts as a miss, so control falls through to the DAO read below.
            if (p != null) {
                getLogger().trace("<==Caching==> Return <{}> data from cache level <{}> of po {}.",
                        id, cacheObject.getLevel(), p);

                // 加载内部数据
                if (!isSkipInternal()) {
                    getInternal(p);
                }

                // 是否仅返回数据，不要求可更新
                if (isForUpdateOpenning()) {
                    // When for-update mode is enabled, a thread that has not called setForUpdate
                    // gets the shared cached instance itself and must not modify it. With
                    // setForUpdate, or with the mode disabled, the caller gets a copy it can
                    // change without touching the cache.
                    if (isForUpdate()) {
                        return (P) BeanUtils.copy(p);
                    } else {
                        return p;
                    }
                } else { // 默认操作属性。再复制一份。
                    return (P) BeanUtils.copy(p);
                }
            }
        }

        // 缓存中没有数据或不走缓存，则直接去数据库获取数据。
        P p = getQueryDao().get(id);
        // 加载内部数据
        if (!isSkipInternal()) {
            getInternal(p);
        }
        // 更新缓存
        if (!isSkipCache() && isCacheOpenning()) {
            // The object read from the DAO is cached first, and then the same copy rules as the
            // cache path apply; a null result is returned as null without copying.
            caching(id, p);
            // 是否仅返回数据，不要求可更新
            if (isForUpdateOpenning()) {
                if (isForUpdate()) {
                    return p == null ? null : (P) BeanUtils.copy(p);
                } else {
                    return p;
                }
            } else { // 默认操作属性。再复制一份。
                return p == null ? null : (P) BeanUtils.copy(p);
            }
        } else {
            return p;
        }
    }

    @Override
    public List<P> queryAll() {
        return getQueryDao().queryAll();
    }

    @Override
    public List<P> query(QueryFilter queryFilter) {
        // List caching needs both the global cache switch and the per-class list switch; when both
        // are on, only id rows are queried and each row is resolved through get.
        if (isCacheOpenning() && isCacheListOpenning()) {
            List<P> result = getQueryDao().queryIdsByQueryFilter(queryFilter);
            return transferPoList(result);
        } else {
            List<P> result = getQueryDao().queryByQueryFilter(queryFilter);
            // 加载内部数据
            loadInternalList(result);
            // A null result becomes an empty PageList; if the filter has a page, the list carries
            // that page number and page size with a total of 0, so callers can still read
            // pagination data.
            if (result == null) {
                if (queryFilter.getPage() == null) {
                    return new PageList();
                } else {
                    return new PageList(new PageResult(queryFilter.getPage().getPageNo(), queryFilter.getPage().getPageSize(), 0));
                }
            }
            return result;
        }
    }

    @Override
    public List<P> queryByKey(String originSqlKey, String cacheSqlKey, QueryFilter queryFilter) {
        if (isCacheOpenning() && isCacheListOpenning()) {
            // A blank cache SQL key cannot yield id rows, so this logs a warning and runs the
            // original statement the same way as the uncached path.
            if (StringUtil.isBlank(cacheSqlKey)) {
                getLogger().warn("Cache Sql Key is null.");

                List<P> result = getQueryDao().queryByQueryFilter(originSqlKey, queryFilter);
                // 加载内部数据
                loadInternalList(result);
                if (BeanUtils.isEmpty(result)) {
                    return Collections.emptyList();
                }
                return result;
            } else {
                List<P> result = getQueryDao().queryByQueryFilter(cacheSqlKey, queryFilter);
                List<P> datas = transferPoList(result);

                if (BeanUtils.isEmpty(datas)) {
                    return Collections.emptyList();
                }

                return datas;
            }
        } else {
            List<P> result = getQueryDao().queryByQueryFilter(originSqlKey, queryFilter);
            // 加载内部数据
            loadInternalList(result);
            if (BeanUtils.isEmpty(result)) {
                return Collections.emptyList();
            }
            return result;
        }
    }

    @Override
    public List<P> findByKey(String originSqlKey, String cacheSqlKey, Object param) {
        if (isCacheOpenning() && isCacheListOpenning()) {
            if (StringUtil.isBlank(cacheSqlKey)) {
                getLogger().warn("Cache Sql Key is null.");

                List<P> result = getQueryDao().findByKey(originSqlKey, param);
                // 加载内部数据
                loadInternalList(result);
                if (BeanUtils.isEmpty(result)) {
                    return Collections.emptyList();
                }
                return result;
            } else {
                List<P> result = getQueryDao().findByKey(cacheSqlKey, param);
                List<P> datas = transferPoList(result);

                if (BeanUtils.isEmpty(datas)) {
                    return Collections.emptyList();
                }

                return datas;
            }
        } else {
            List<P> result = getQueryDao().findByKey(originSqlKey, param);
            // 加载内部数据
            loadInternalList(result);
            if (BeanUtils.isEmpty(result)) {
                return Collections.emptyList();
            }
            return result;
        }
    }

    @Override
    public List<P> find() {
        return getQueryDao().find();
    }

    protected abstract IQueryDao<PK, P> getQueryDao();

    /**
     * 转化为树形结构
     *
     * @param pos 列表，要求树形。
     * @return 树形结构的列表
     */
    protected List<P> convertToTree(List<P> pos) {
        // 找出最大深度
        Integer maxDepth = getMaxDepth(pos);
        return convertToTree(pos, maxDepth);
    }

    /**
     * 转化为树形结构
     *
     * @param pos       列表，要求树形。
     * @param maxDepth  最大深度
     * @return
     */
    private List<P> convertToTree(List<P> pos, Integer maxDepth) {
        // Builds the tree in one pass per depth from 1 to maxDepth. Rows at depth 1 become roots.
        // Each deeper row is attached under every placed row one level up whose id equals its
        // parent id, and is then remembered so its own children can find it in the next pass. For
        // example, with A at depth 1, B at depth 2 under A and C at depth 3 under B, pass 1 gives
        // the tree [A], pass 2 puts B under A and pass 3 puts C under B.
        List<P> tree = new ArrayList<>();
        List<P> tempList = new ArrayList<>();
        for (int i = 1; i <= maxDepth; i++) {
            for (P po : pos) {
                if (!(po instanceof TreeType)) {
                    // A pass stops scanning at the first row that is not a TreeType; getMaxDepth
                    // returns 0 for such a list, so no pass runs and the result is empty.
                    break;
                }
                TreeType<?> tPo = (TreeType<?>) po;

                if (tPo.getDepth() != i) {
                    continue;
                } else {
                    if (i == 1) {
                        tree.add(po);
                        tempList.add(po);
                    } else {
                        P tempPo = null;
                        for (P inPo : tempList) {
                            TreeType<P> tInPo = (TreeType<P>) inPo;
                            if (tInPo.getDepth() == i - 1 && tPo.getParentId().equals(tInPo.getId())) {
                                tInPo.addSub(po);
                                tempPo = po;
                            }
                        }
                        // tempPo stays null when no parent matched, so an orphan row is left out
                        // of the lookup list and its descendants are left out of the tree too.
                        if (tempPo != null) {
                            tempList.add(tempPo);
                        }
                    }
                }
            }
        }
        return tree;
    }

    /**
     * 获取最大深度
     *
     * @param pos
     * @return
     */
    protected Integer getMaxDepth(List<P> pos) {
        // Starts at 1, so an empty list reports depth 1, while any element that is not a TreeType
        // makes the result 0. For rows with depths 1, 3 and 2 the result is 3.
        Integer maxDepth = 1;
        for (int i = 0; i < pos.size(); i++) {
            P po = pos.get(i);
            if (!(po instanceof TreeType)) {
                maxDepth = 0;
                break;
            }

            TreeType<?> treeType = (TreeType<?>) po;
            if (treeType.getDepth() > maxDepth) {
                maxDepth = treeType.getDepth();
            }
        }
        return maxDepth;
    }
}
