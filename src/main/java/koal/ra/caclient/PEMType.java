package koal.ra.caclient;

/**
 * PEM数据的类型，供Util.pemFormat使用(该操作当前不支持)。
 */
public enum PEMType {
}
