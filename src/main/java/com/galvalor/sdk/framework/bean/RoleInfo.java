package com.galvalor.sdk.framework.bean;

/**
 * 角色信息类
 */
public class RoleInfo {
}
