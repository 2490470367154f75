/*
 * Lists user roles, each with a display name and a distinct bit value, and converts an int bit
 * mask of roles to and from them. parseSet tests each constant's bits against the mask. hasRole
 * parses the mask and checks whether the role is in the result, and hasRoles repeats hasRole for
 * several roles until one matches. getName(int) maps one exact value back to a name.
 */
package com.obverix.commonutils;

import com.zaltavo.utils.ADDebugger;

import java.util.EnumSet;

public enum CXUserRole {

	/**
	 * None has value 0, so its bit test in parseSet always passes: every parsed set holds None,
	 * and hasRole with None returns true for any mask.
	 */
	None("未指定",0x00),
	//0000 0000 0000 0000 0000 0000 0000 0000
	Admin("系统管理员", 0x01),
	//0000 0000 0000 0000 0000 0000 0000 0001
	Operation("运营人员", 0x02),
	//0000 0000 0000 0000 0000 0000 0000 0010
	FieldDriver("外勤司机",0x04),
	//0000 0000 0000 0000 0000 0000 0000 0100
	Finance("财务人员",0x08),
	//0000 0000 0000 0000 0000 0000 0000 1000
	Warehouse("仓管人员",0x10),
	//0000 0000 0000 0000 0000 0000 0001 0000
	OfficeClerk("业务员",0x20),
	//0000 0000 0000 0000 0000 0000 0010 0000
	Manager("管理人员", 0x40),
	//0000 0000 0000 0000 0000 0000 0100 0000
	Cashier("收款人员", 0x80),
	//0000 0000 0000 0000 0000 0000 1000 0000
	TeamLeader("车队队长",0x100),
	//0000 0000 0000 0000 0000 0001 0000 0000
	ECOperation("电商运维",0x200),
	//0000 0000 0000 0000 0000 0010 0000 0000
	MallDeliveryStaff("商城发货",0x400);
	//0000 0000 0000 0000 0000 0100 0000 0000
	private String name;
	private int val;

	CXUserRole(String name, int val) {
		this.name = name;
		this.val = val;
	}

	/**
	 * Compares whole values, not bits: getName(0x40) returns Manager's name, while a combined mask
	 * such as 0x42 matches no constant and returns null.
	 */
	public static String getName(int val){
		for( CXUserRole c : values() ){
			if( c.getValue() == val ){
				return c.name;
			}
		}
		return null;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getValue() {
		return val;
	}

	public void setValue(int val) {
		this.val = val;
	}

	/**
	 * Formats as the value, an underscore and the name, so Admin gives 1 followed by an underscore
	 * and its name.
	 */
	@Override
   public String toString() {
		return val + "_" + name;
	}

	public static EnumSet<CXUserRole> parseSet(int roles) {
		EnumSet<CXUserRole> result = EnumSet.noneOf(CXUserRole.class);
		// Example: roles 0x42 has bits 0x40 and 0x02, so the result is None, Operation and
		// Manager; bits above 0x400 match no constant and are ignored.
		if (( CXUserRole.None.val & roles) == CXUserRole.None.val)
			result.add(CXUserRole.None);
		if ((CXUserRole.Admin.val & roles) ==CXUserRole.Admin.val)
			result.add(CXUserRole.Admin);
		if ((CXUserRole.Operation.val & roles) == CXUserRole.Operation.val)
			result.add(CXUserRole.Operation);
		if ((CXUserRole.FieldDriver.val & roles) == CXUserRole.FieldDriver.val)
			result.add(CXUserRole.FieldDriver);
		if ((CXUserRole.Finance.val & roles) == CXUserRole.Finance.val)
			result.add(CXUserRole.Finance);
		if ((CXUserRole.Warehouse.val & roles) == CXUserRole.Warehouse.val)
			result.add(CXUserRole.Warehouse);
		if ((CXUserRole.OfficeClerk.val & roles) == CXUserRole.OfficeClerk.val)
			result.add(CXUserRole.OfficeClerk);
		if ((CXUserRole.Manager.val & roles) == CXUserRole.Manager.val)
			result.add(CXUserRole.Manager);
		if ((CXUserRole.Cashier.val & roles) == CXUserRole.Cashier.val)
			result.add(CXUserRole.Cashier);
		if ((CXUserRole.TeamLeader.val & roles) == CXUserRole.TeamLeader.val)
			result.add(CXUserRole.TeamLeader);
		if ((CXUserRole.ECOperation.val & roles) == CXUserRole.ECOperation.val)
			result.add(CXUserRole.ECOperation);
		if ((CXUserRole.MallDeliveryStaff.val & roles) == CXUserRole.MallDeliveryStaff.val)
			result.add(CXUserRole.MallDeliveryStaff);
		return result;
	}

	public static boolean hasRole(CXUserRole role,int roles) {
		EnumSet<CXUserRole> sets = CXUserRole.parseSet(roles);
		ADDebugger.LogDeb("is contains"+sets.contains(role));
		return sets.contains(role);
	}
	
	/**
	 * Returns true at the first role found in the mask and false for an empty role list; each
	 * check parses the mask again.
	 */
	public static boolean hasRoles(int roles, CXUserRole...role) {

		for (int i = 0; i < role.length; i++) {
			if (CXUserRole.hasRole(role[i], roles))
				return true;
		}
		return false;
	}
}
