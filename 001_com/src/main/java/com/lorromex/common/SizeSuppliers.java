package com.lorromex.common;

/** Suppliers under the name its callers use for sizes. */
public class SizeSuppliers extends Suppliers
{
}
