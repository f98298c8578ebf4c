/*
 * Serializable record of a build: a Long row id, an Integer build id, a name and an int operate
 * value. The constructors set subsets of these, and the rest is plain getters and setters.
 */
package synenia.library.database_model;

import java.io.Serializable;

public class BuildInfo implements Serializable{
	private static final long serialVersionUID = -5293575014794198123L;
	private Long id;
    private Integer buildId;
		public int getOperate() {
			return operate;
		}


		public void setOperate(int operate) {
			this.operate = operate;
		}


	/**
	 * Primitive int, and no constructor sets it, so it reads 0 until setOperate is called.
	 */
	private int operate;
	private String buildName;

    public BuildInfo() {
    }

    public BuildInfo(Long id) {
        this.id = id;
    }

    public BuildInfo(Long id, Integer buildId, String buildName ) {
        this.id = id;
        this.buildId = buildId;
        this.buildName = buildName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getBuildId() {
        return buildId;
    }

    public void setBuildId(Integer buildId) {
        this.buildId = buildId;
    }

    public String getBuildName() {
        return buildName;
    }

    public void setBuildName(String buildName) {
        this.buildName = buildName;
    }

}
