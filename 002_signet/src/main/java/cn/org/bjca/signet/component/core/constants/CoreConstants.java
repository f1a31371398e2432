package cn.org.bjca.signet.component.core.constants;

/**
 * 核心常量标记接口 (CertUtil 实现)
 */
public interface CoreConstants {
}
