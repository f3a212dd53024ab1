/*
 * Maps the overview result table with field-level JPA annotations; its analysis and calendar
 * columns are named AN_PK and CAL_PK, not ANALYSIS_PK and CALENDAR_PK.
 */
package org.talend.dataprofiler.datamart.hibernate;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Row of TDQ_OVERVIEW_INDVALUE: the result of a connection, catalog or schema overview run.
 */
@Entity
@Table(name = "TDQ_OVERVIEW_INDVALUE")
public class TdqOverviewIndvalue implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The caller sets the key, since no generator is declared.
     */
    @Id
    @Column(name = "OV_PK", nullable = false)
    private Integer ovPk;

    @Column(name = "AN_PK")
    private Integer anPk;

    @Column(name = "CAL_PK")
    private Integer calPk;

    @Column(name = "AN_RUNTIME")
    private Date anRuntime;

    /**
     * A lazy many-to-one, read on first access.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "TIME_PK")
    private TdqDayTime rel_TIME_PK_in_tdq_day_time;
}
