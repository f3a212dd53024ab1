/*
 * Maps the matching indicator table with field-level JPA annotations, keyed on M_PK, with integer
 * analysis and calendar keys and a lazy link to TdqDayTime through TIME_PK.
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
 * Row of TDQ_MATCHING_INDVALUE: a matching indicator value, whose group statistics point at it through M_PK.
 */
@Entity
@Table(name = "TDQ_MATCHING_INDVALUE")
public class TdqMatchingIndValue implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * No generation strategy is declared, so the caller supplies the key.
     */
    @Id
    @Column(name = "M_PK", nullable = false)
    private Integer mPk;

    @Column(name = "ANALYSIS_PK")
    private Integer analysisPk;

    @Column(name = "CALENDAR_PK")
    private Integer calendarPk;

    @Column(name = "AN_RUNTIME")
    private Date anRuntime;

    /**
     * Fetched only when first read.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "TIME_PK")
    private TdqDayTime rel_TIME_PK_in_tdq_day_time;
}
