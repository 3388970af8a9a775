/*
 * Holds one auto-update setting: a record id, an on/off flag, the id of the employee who last
 * changed it, and the change time kept as text. The empty constructor leaves every field at its
 * default, so callers set the fields afterwards.
 */
package com.bn.ccms.model;

public class LAutoUpdateParaSet {
	private int _id;
	private boolean _autoUpdate;
	private int _updtEmpId;
	private String _updtDt;
	
	public LAutoUpdateParaSet (){
		
	}
	
	public LAutoUpdateParaSet (int id, 
			boolean autoUpdate, 
			int updtEmpId, 
			String updtDt ){
		this._id = id;
		this._autoUpdate = autoUpdate;
		this._updtEmpId = updtEmpId;
		this._updtDt = updtDt;
	}
	
	public int get_id() {
		return _id;
	}
	public void set_id(int id) {
		this._id = id;
	}
	public boolean is_autoUpdate() {
		return _autoUpdate;
	}
	public void set_autoUpdate(boolean autoUpdate) {
		this._autoUpdate = autoUpdate;
	}
	public int get_updtEmpId() {
		return _updtEmpId;
	}
	public void set_updtEmpId(int updtEmpId) {
		this._updtEmpId = updtEmpId;
	}
	public String get_updtDt() {
		return _updtDt;
	}
	public void set_updtDt(String updtDt) {
		this._updtDt = updtDt;
	}
	
	
}
