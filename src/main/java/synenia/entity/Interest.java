/*
 * Holds an interest category record (id, name, catalog ids, use count and count) with getters and
 * setters, plus one static slot shared by the whole class that the getInstace factory fills.
 */
package synenia.entity;

import java.io.Serializable;

public class Interest implements Serializable{
	private static final long serialVersionUID = -8734060894165761938L;
	private Integer id;// 活动兴趣分类ID
	private String name;// 活动兴趣分类名称
	private Integer interestCatalogId;//朋友圈ID
	private Integer useNum;//使用次数
	private Integer eventCatalogId;
	private Integer parentCatalogId;
	private Integer count;//后台计数
	/**
	 * Unlike getInstace, this sets id itself; interestCatalogId and the other Integer fields stay
	 * null.
	 */
	public Interest(int id,String name){
		this.id = id;
		this.name = name;
	}
	public Interest(){}
	/**
	 * Because it is static, one value is shared by all code using the class, and it is not part of
	 * any instance's serialized form.
	 */
	private static Interest integer;
	
	/**
	 * Builds a fresh Interest, puts id into interestCatalogId rather than id, sets name, stores
	 * the result in the static field and returns it. For example, getInstace(5, "a") gives getId()
	 * null and getInterestCatalogId() 5, and replaces whatever getInteger returned before.
	 */
	public static Interest getInstace(int id, String name) {
		integer = new Interest();
		integer.setInterestCatalogId(id);
		integer.setName(name);
		return integer;
	}
	public static Interest getInteger() {
		return integer;
	}
	public static void setInteger(Interest integer) {
		Interest.integer = integer;
	}
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	public Integer getInterestCatalogId() {
		return interestCatalogId;
	}
	public void setInterestCatalogId(Integer interestCatalogId) {
		this.interestCatalogId = interestCatalogId;
	}
	public Integer getUseNum() {
		return useNum;
	}
	public void setUseNum(Integer useNum) {
		this.useNum = useNum;
	}
	public Integer getEventCatalogId() {
		return eventCatalogId;
	}
	public void setEventCatalogId(Integer eventCatalogId) {
		this.eventCatalogId = eventCatalogId;
	}
	public Integer getParentCatalogId() {
		return parentCatalogId;
	}
	public void setParentCatalogId(Integer parentCatalogId) {
		this.parentCatalogId = parentCatalogId;
	}
	public Integer getCount() {
		return count;
	}
	public void setCount(Integer count) {
		this.count = count;
	}
	
}
