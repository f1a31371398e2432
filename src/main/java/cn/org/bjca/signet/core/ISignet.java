package cn.org.bjca.signet.core;

import cn.org.bjca.signet.SignetException;
import cn.org.bjca.signet.helper.bean.DeviceInfo;

/**
 * 签名算法接口
 * 算法实现模块需要实现此接口
 */
public interface ISignet {

    /**
     * @summary 签名
     * @param keyId 签名密钥Id
     * @param data 待签名数据
     * @return 签名结果
     */
    String sign(final String keyId, final String data);
	
	/**
     * @summary 枚举owner产生的Key
     * @return Key列表
     * @throws SignetException
     */
    String[] enumerationKeyId();

    /**
     * @summary 删除Key
     * @param keyId 要删除的密钥Id
     */
    void removeKey(final String keyId);
    
    /**
     * @summary 生成随机数
     * @param length 随机数长度
     * @return 随机数Base64
     * @throws SignetException
     */
    String generateRandom(final int length);
    
    /**
     * @summary 将传入的原始秘密计算为 gQ，其中Q是输入秘密
     * @param hash 原始秘密sha1
     * @return gQ（64字节），使用base64编码的字符串
     * @throws SignetException
     */
    String calculateG(final String hash);
    
    /**
     * @summary 设置回调函数名，服务关闭
     * @param funName 回调函数名
     */
    void setOnPause(final String funName);
    
    /**
     * @summary 设置回调函数名，服务开启
     * @param funName 回调函数名
     */
    void setOnResume(final String funName);
    
    /**
     * @summary Hash计算
     * @param algorithmPolicy 杂凑算法（1：SHA1，2：SHA256，3：SM2）
     * @param plainData 明文数据
     * @param signKeyId 对应签名密钥或证书
     * @return Hash值（Base64）
     * @throws SignetException
     */
    String calcHash(final String algorithmPolicy, final byte[] plainData/*SM2时传入证书*/, final String signKeyId);
    
    /**
     * @summary 创建一个Key，并生成客户端秘密
     * @param keyId 要创建在哪个key中，如果传入的是一个包含证书的keyId，
     *              那么对应的私钥和公钥将更新到该keyId。
     * @param clientSecretKey 导入的私钥
     * @param algorithmPolicy 可取值 2048RSA 3072RSA SM2
     * @param ownerId 密钥或证书所属
     * @return 返回生成的客户端秘密Base64
     * @throws SignetException
     */
    String generateClientKey(final String keyId,
                             final String clientSecretKey/*SM2时传入证书*/,
                             final String algorithmPolicy,
                             final String ownerId/*SM2时传入hash*/) throws SignetException;
    
    /**
     * @summary 对原始签名值进行合并
     * @param signKeyId 签名密钥Id
     * @param algorithmPolicy 算法
     * @param serverSignData 待合并的服务器签名原始值
     * @param plainData 原文
     * @param hashAlgorithmName 杂凑算法名称
     * @param extraParam1 附加参数
     * @param extraParam2 附加参数
     * @return 成功返回合并后数据用Json包装,反之返回null
     * @throws SignetException
     */
    String clientSign(final String signKeyId, final String algorithmPolicy,
                      final String serverSignData, final String plainData, final String hashAlgorithmName,
                      final String extraParam1, final String extraParam2) throws SignetException;
    
    /**
     * @summary 对私钥的秘密分量进行合并
     * @param keyId 签名密钥Id
     * @param clientSecretKey 导入的私钥
     * @param serverSecret 待合并的服务器秘密
     * @throws SignetException
     */
    String GenerateP10(final String keyId,
                              final String clientSecretKey/*SM2时传入证书*/,
                              final String serverSecret/*SM2时传入hash*/) throws SignetException;
    
    /**
     * @summary 获取参数配置信息
     * @param propertyName key值
     * @return key值对应的值
     */
    String getProperty(final String propertyName);
    
    /**
     * @summary 更新参数配置信息
     * @param propertyName 参数key值
     * @param propertyValue 参数key值对应的值
     */
    void setProperty(final String propertyName, final String propertyValue);

    /**
     * @summary 设置服务器Push，如果服务器push事件
     * @param funName 回调函数名
     */
    void setOnServerPush(final String funName);
    
    /**
     * @summary 设置短信监听接口
     * @param funName 回调函数名
     */
    void setOnSMSMsg(final String funName);
    
    /**
     * @summary 任务完成
     * @param taskId 任务id
     * @param message 回调结果
     */
    void jobFinish(final String taskId, final String message);
    
    /**
     * @summary 扫码解析接口
     * @param QRCodeString App要解析的扫码串
     * @return 解析结果
     * @throws SignetException
     */
    String scanQRCode(final String QRCodeString);

    /**
     * @summary 更新APP的图标
     * @param iconUrl 图标url
     */
    void updataIcon(final String iconUrl);

    /**
     * @summary 获取手机信息
     * @return 机器参数
     * @throws SignetException
     */
    DeviceInfo getDeviceInfo();
}
