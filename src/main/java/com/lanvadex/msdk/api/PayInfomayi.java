/*
 * Holds the fields of one payment request as plain strings, read with get methods and changed with
 * put methods. Nothing is checked or converted here: amounts, counts, levels and IDs are stored
 * exactly as given. Most fields start empty. payName starts as "bank"; channelid, areaid and
 * adtype start as "1"; rolelevel, roleid and vip start as "0". A request built without those puts
 * still carries these values.
 */
package com.lanvadex.msdk.api;

public class PayInfomayi {
	private String order="";// 订单号
	private String gameid=""; // 游戏ID
	private String serverid="";// 区服ID
	private String money="";	// 金额
	private String account="";	// 用户名
	private String uid="";			// 用户ID
	private String ip="";// IP
	private String bankCardType="";// 银行卡类型
	private String payName="bank";// 支付方式
	private String channelid="1";// 渠道ID
	private String areaid="1";// 区ID
	private String token="";	// 登录接口获取的token
	private String pid="";
	private String aid="";
	private String adtype="1";
	private String pdata="";
	/**
	 * Numeric-looking defaults such as "0" are strings, so a caller comparing levels must parse
	 * them first.
	 */
	private String rolelevel="0";// 游戏角色等级
	private String rolename="";// 游戏角色名称
	private String roleid="0";// 游戏角色ID
	private String goodid="";// 商品ID
	private String goodnum="";// 购买数量
	private String goodName="";// 商品名称
	private String serverName="";// 区服名称
	private String pext= "";// 自定义扩展参数
	private String vip="0";//VIP级别
	
	public String getOrder() {
		return order;
	}
	/**
	 * A put accepts any string, null included. Null replaces the default, so the matching get then
	 * returns null instead of "".
	 */
	public void putOrder(String order) {
		this.order = order;
	}
	public String getGameid() {
		return gameid;
	}
	public void putGameid(String gameid) {
		this.gameid = gameid;
	}
	public String getServerid() {
		return serverid;
	}
	public void putServerid(String serverid) {
		this.serverid = serverid;
	}
	public String getMoney() {
		return money;
	}
	/**
	 * The amount is stored as given, so "6.00" and "6" stay distinct strings.
	 */
	public void putMoney(String money) {
		this.money = money;
	}
	public String getAccount() {
		return account;
	}
	public void putAccount(String account) {
		this.account = account;
	}
	public String getUid() {
		return uid;
	}
	public void putUid(String uid) {
		this.uid = uid;
	}
	public String getIp() {
		return ip;
	}
	public void putIp(String ip) {
		this.ip = ip;
	}
	public String getBankCardType() {
		return bankCardType;
	}
	public void putBankCardType(String bankCardType) {
		this.bankCardType = bankCardType;
	}
	public String getPayName() {
		return payName;
	}
	public void putPayName(String payName) {
		this.payName = payName;
	}
	public String getChannelid() {
		return channelid;
	}
	public void putChannelid(String channelid) {
		this.channelid = channelid;
	}
	public String getAreaid() {
		return areaid;
	}
	public void putAreaid(String areaid) {
		this.areaid = areaid;
	}
	public String getToken() {
		return token;
	}
	public void putToken(String token) {
		this.token = token;
	}
	public String getPdata() {
		return pdata;
	}
	public void putPdata(String pdata) {
		this.pdata = pdata;
	}
	public String getRolelevel() {
		return rolelevel;
	}
	public void putRolelevel(String rolelevel) {
		this.rolelevel = rolelevel;
	}
	public String getGoodid() {
		return goodid;
	}
	public void putGoodid(String goodid) {
		this.goodid = goodid;
	}
	public String getGoodnum() {
		return goodnum;
	}
	/**
	 * There is no check that the count is positive or numeric; "0" or "abc" is kept as is.
	 */
	public void putGoodnum(String goodnum) {
		this.goodnum = goodnum;
	}
	public String getPid() {
		return pid;
	}
	public void putPid(String pid) {
		this.pid = pid;
	}
	public String getAid() {
		return aid;
	}
	public void putAid(String aid) {
		this.aid = aid;
	}
	public String getGoodName() {
		return goodName;
	}
	public void putGoodName(String goodName) {
		this.goodName = goodName;
	}
	public String getAdtype() {
		return adtype;
	}
	/**
	 * Replaces the "1" default; nothing in this class restores it later.
	 */
	public void putAdtype(String adtype) {
		this.adtype = adtype;
	}
	public String getRolename() {
		return rolename;
	}
	public void putRolename(String rolename) {
		this.rolename = rolename;
	}
	public String getRoleid() {
		return roleid;
	}
	public void putRoleid(String roleid) {
		this.roleid = roleid;
	}
	public String getServerName() {
		return serverName;
	}
	public void putServerName(String serverName) {
		this.serverName = serverName;
	}
	public String getPext() {
		return pext;
	}
	/**
	 * Caller-defined extra data in any format is accepted unchanged.
	 */
	public void putPext(String pext) {
		this.pext = pext;
	}
	public String getVip() {
		return vip;
	}
	/**
	 * VIP level is kept as text with a default of "0"; a level of 3 is passed as "3".
	 */
	public void putVip(String vip) {
		this.vip = vip;
	}
}
