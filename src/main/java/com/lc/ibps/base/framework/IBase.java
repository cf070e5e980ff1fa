/*
 * Default caching behaviour for persistence components whose entities are PO objects keyed by a
 * serializable primary key. Implementers supply only getCache, and must return a non-blank
 * getInternalCacheName to turn caching on. caching and evict both check isCacheOpenning, build a
 * key with getPKString, then write to or remove from the J2Cache region named by getCacheName.
 * Whether caching is on, and whether null values are stored, are read from application properties
 * on every call. A per-implementing-class key overrides a global default. Keys start with the
 * current tenant id, so the same primary key under two tenants maps to two entries.
 */
package com.lc.ibps.base.framework;

import cn.hutool.core.util.RandomUtil;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.persistence.entity.PO;
import com.lc.ibps.base.framework.utils.J2CacheUtil;

import java.io.Serializable;

import net.oschina.j2cache.CacheChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public interface IBase<PK extends Serializable, P extends PO<PK>> {
	/**
	 * Interface fields are implicitly static, so every implementation logs through this one IBase
	 * logger.
	 */
	Logger LOGGER = LoggerFactory.getLogger(IBase.class);

	/**
	 * GET THE CACHE INSTANCE.
	 *
	 * @return the Cache instance.
	 */
	CacheChannel getCache();

	/**
	 * Is OPEN THE CACHE.
	 *
	 * @return return true if open it, otherwise return false.
	 */
	default boolean isCacheOpenning() {
        // The default getInternalCacheName returns null, so caching stays off unless an
        // implementer overrides it, whatever the properties say.
        if (StringUtil.isBlank(this.getInternalCacheName())) {
            return false;
        }
        boolean isCacheOpenning = false;
        if (J2CacheUtil.isCaching()) {
            String defaultPropertyKey = "cache.default.enabled";
            // Two-level lookup: the per-class key falls back to cache.default.enabled, which
            // itself falls back to true.
            boolean isCacheOpenningDefault = AppUtil.getProperty(defaultPropertyKey, Boolean.class, true);
            // getClass() is the runtime class, so for an implementation com.x.FooRepo the key is
            // cache.com.x.FooRepo.enabled, not one naming IBase.
            String propertyKey = "cache." + this.getClass().getName() + ".enabled";
            isCacheOpenning = AppUtil.getProperty(propertyKey, Boolean.class, isCacheOpenningDefault);
            LOGGER.trace("<==Cache Object==> key {} is open {}.", propertyKey, isCacheOpenning);
        }
        return isCacheOpenning;
    }
	
	/**
	 * 是否缓存空对象
	 */
	default boolean isCacheNullObject() {
        boolean isCacheNullObject = false;
        if (J2CacheUtil.isCaching()) {
            String defaultPropertyKey = "cache.default.null-object";
            // Same two-level lookup as isCacheOpenning, but the global default here is false.
            boolean isCacheNullObjectDefault = AppUtil.getProperty(defaultPropertyKey, Boolean.class, false);
            String propertyKey = "cache." + this.getClass().getName() + ".null-object";
            isCacheNullObject = AppUtil.getProperty(propertyKey, Boolean.class, isCacheNullObjectDefault);
            LOGGER.trace("<==Cache Object==> key {} is allowed null object {}.", propertyKey, isCacheNullObject);
        }
        return isCacheNullObject;
    }

	
	/**
	 * 获取更新缓存是否打开标识
	 */
	default boolean isForUpdateOpenning() {
        // A single global flag with no per-class override, and unlike the two checks above it does
        // not depend on J2CacheUtil.isCaching.
        String propertyKey = "cache.for-update";
        return AppUtil.getProperty(propertyKey, Boolean.class, false);
    }

	/**
	 * 缓存区域名称
	 */
	default String getCacheName() {
        if (StringUtil.isNotBlank(this.getInternalCacheName())) {
            return this.getInternalCacheName();
        }
        return "default";
    }

	/**
	 * 内部缓存名称
	 */
	default String getInternalCacheName() {
        return null;
    }

	/**
	 * 移除缓存
	 *
	 * @param pk
	 */
	default void evict(PK pk) {
        if (this.isCacheOpenning()) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("<==Caching==> Evicting <{}> data from cache...", pk);
            }
            // A null or blank pk yields a key with a random suffix, so the evict targets an entry
            // that is unlikely to exist.
            String cacheKey = getPKString(pk);
            if (StringUtil.isNotBlank(cacheKey)) {
                this.getCache().evict(this.getCacheName(), cacheKey);
            }
        }
    }

	/**
	 * 更新缓存
	 *
	 * @param pk
	 * @param data
	 */
	default void caching(PK pk, P data) {
        // 是否进行缓存，即缓存指定是否关闭
        if (this.isCacheOpenning()) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("<==Caching==> Setting <{}> data to cache...", pk);
            }
            // 获取当前对象的缓存Key
            String cacheKey = getPKString(pk);
            if (StringUtil.isNotBlank(cacheKey)) {
                // The fourth argument lets J2Cache decide whether a null data value is stored or
                // skipped.
                this.getCache().set(this.getCacheName(), cacheKey, data, this.isCacheNullObject());
            }
        }
    }

	/**
	 * 命名空间
	 */
	default String getNameSpace() {
        return "";
    }

	/**
	 * 内部类型
	 */
	default String getInternalType() {
        return "";
    }


	/**
	 * PK字符串
	 *
	 * @param pk
	 */
	default String getPKString(PK pk) {
        if (null == pk) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("PK is null, cannot to evict cache.");
            }
            // With tenants disabled this gives a key like -999.empty.key.12345; the random int
            // differs on each call.
            return getCurrentTenantId() + ".empty.key." + RandomUtil.randomInt();
        }
        if (pk instanceof String) {
            if (StringUtil.isBlank((String) pk)) {
                return getCurrentTenantId() + ".empty.key." + RandomUtil.randomInt();
            }
            // Example: tenant -999, namespace bpm and an empty internal type with pk abc give
            // -999.bpm.abc; blank parts add no separator.
            StringBuilder pkBuilder = new StringBuilder();
            pkBuilder.append(this.getCurrentTenantId());
            if(StringUtil.isNotBlank(this.getNameSpace())) {
            	pkBuilder.append(".").append(this.getNameSpace());
            }
            if(StringUtil.isNotBlank(this.getInternalType())) {
            	pkBuilder.append(".").append(this.getInternalType());
            }
            pkBuilder.append(".").append((String) pk);
            return pkBuilder.toString();
        } else {
            // Non-string keys use toString, so a Long 42 with no namespace or type gives -999.42.
            StringBuilder pkBuilder = new StringBuilder();
            pkBuilder.append(this.getCurrentTenantId());
            if(StringUtil.isNotBlank(this.getNameSpace())) {
            	pkBuilder.append(".").append(this.getNameSpace());
            }
            if(StringUtil.isNotBlank(this.getInternalType())) {
            	pkBuilder.append(".").append(this.getInternalType());
            }
            pkBuilder.append(".").append(pk.toString());
            return pkBuilder.toString();
        }
    }
	
	/**
	 * 当前租户Id
	 */
	default String getCurrentTenantId() {
        // While db.tenant.enabled is false, which is the default, every key shares the prefix
        // -999. Otherwise the ITenantContext bean is looked up on each call.
        boolean tenantEnabled = AppUtil.getProperty("db.tenant.enabled", Boolean.class, false);
        if (tenantEnabled) {
            ITenantContext tenantContext = AppUtil.getBean(ITenantContext.class);
            return tenantContext.getCurrentTenantId();
        }
        return "-999";
    }
}
