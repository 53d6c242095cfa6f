/*
 * Persistent row bean for an element within a type; its fields carry @DataType pieces for SQL
 * type, length and key clause. Values move only through the getters and setters, and nothing here
 * checks them or links rows together.
 */
package com.sybeno.PDKangfu.db.table;

import com.sybeno.PDKangfu.db.base.DataType;

public class TypeElement {
	/**
	 * Defaults to -1 and is the only field with a key clause, declared integer primary key
	 * autoincrement.
	 */
	@DataType(type = "integer", length = "", primaryKey = " primary key autoincrement ")
	private int id = -1;
	
	@DataType(type = "varchar", length = "(30)", primaryKey = "")
	private String elementcode;
	
	@DataType(type = "varchar", length = "(30)", primaryKey = "")
	private String typecode;
	
	@DataType(type = "varchar", length = "(100)", primaryKey = "")
	private String elementname;
	
	/**
	 * Stored as an integer column, unlike the text fields around it, so it is 0 when never set.
	 */
	@DataType(type = "integer", length = "", primaryKey = "")
	private int seqno;
	
	/**
	 * Has the same varchar(30) width as elementcode and typecode; nothing here ties its value to
	 * an existing row.
	 */
	@DataType(type = "varchar", length = "(30)", primaryKey = "")
	private String parentelement;
	
	@DataType(type = "varchar", length = "(30)", primaryKey = "")
	private String recordstatus;
	
	/**
	 * Both dates are 30-character text columns rather than date types, so they compare as text
	 * unless the caller parses them.
	 */
	@DataType(type = "varchar", length = "(30)", primaryKey = "")
	private String createdate;
	
	@DataType(type = "varchar", length = "(30)", primaryKey = "")
	private String modifydate;

	public String getElementcode() {
		return elementcode;
	}

	public void setElementcode(String elementcode) {
		this.elementcode = elementcode;
	}

	public String getTypecode() {
		return typecode;
	}

	public void setTypecode(String typecode) {
		this.typecode = typecode;
	}

	public String getElementname() {
		return elementname;
	}

	public void setElementname(String elementname) {
		this.elementname = elementname;
	}

	public int getSeqno() {
		return seqno;
	}

	public void setSeqno(int seqno) {
		this.seqno = seqno;
	}
	public String getParentelement() {
		return parentelement;
	}

	public void setParentelement(String parentelement) {
		this.parentelement = parentelement;
	}

	public String getRecordstatus() {
		return recordstatus;
	}

	public void setRecordstatus(String recordstatus) {
		this.recordstatus = recordstatus;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public String getModifydate() {
		return modifydate;
	}

	public void setModifydate(String modifydate) {
		this.modifydate = modifydate;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
