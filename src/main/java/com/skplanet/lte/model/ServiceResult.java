/*
 * Plain holder for a server reply: status, message, service fields, product info and Yn flag
 * strings.
 */
package com.skplanet.lte.model;

public final class ServiceResult {
	public ProductInfo productInfo;
	public String status;
	public String message;
	public String serviceId;
    public String serviceName;
    public String extra;
	public String lteYn;
	public String serviceYn;
	public String createYn;
}
