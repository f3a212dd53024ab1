/*
 * Maps the set indicator table with field-level JPA annotations: a key in SET_PK, integer analysis
 * and calendar keys, the run time, and a lazy link to TdqDayTime.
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
 * Row of TDQ_SET_INDVALUE: one value of a set indicator (such as a frequency) in an analysis run.
 */
@Entity
@Table(name = "TDQ_SET_INDVALUE")
public class TdqSetIndvalue implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * No generation strategy is declared, so each row's key is given before saving.
     */
    @Id
    @Column(name = "SET_PK", nullable = false)
    private Integer setPk;

    @Column(name = "ANALYSIS_PK")
    private Integer analysisPk;

    @Column(name = "CALENDAR_PK")
    private Integer calendarPk;

    @Column(name = "AN_RUNTIME")
    private Date anRuntime;

    /**
     * Joined through TIME_PK and loaded on first read.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "TIME_PK")
    private TdqDayTime rel_TIME_PK_in_tdq_day_time;
}
