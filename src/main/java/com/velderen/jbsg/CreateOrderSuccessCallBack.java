package com.velderen.jbsg;

/**
 * 创建订单成功接口
 *
 */
public interface CreateOrderSuccessCallBack 
{

	/**
	 * 创建订单成功接口(gameOrderId:游戏回调的订单号，userId：用户在游戏服务端唯一标识，serverId:游戏服务端服务器id，amount:充值金额)
	 * @param gameOrderId 订单号
	 * @param userId 游戏userId
	 * @param roleId 角色Id
	 * @param serverId 服务Id
	 * @param amount 金额
	 * @param roleName 角色名
	 */
	void oncreateOrderSuccess(int gameOrderId, int userId, int roleId, int serverId, int amount, String roleName);
}
