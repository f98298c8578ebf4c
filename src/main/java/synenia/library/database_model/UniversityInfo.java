package synenia.library.database_model;

/**
 * Entity mapped to table "university_info". Nothing reads or writes its rows yet; it exists so the
 * DaoSession can register its DAO.
 */
public class UniversityInfo {
    private Long id;

    public UniversityInfo(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
