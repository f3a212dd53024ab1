/*
 * Maps one table of indicator results, with the JPA annotations placed on fields so that the
 * provider reads and writes the fields directly. Links to other rows are kept as plain integer
 * keys, except the day-time link, which is a lazy many-to-one.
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
 * Row of TDQ_INDICATOR_VALUE: one indicator value of one analysed element in one analysis run.
 */
@Entity
@Table(name = "TDQ_INDICATOR_VALUE")
public class TdqIndicatorValue implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Only the key column is declared non-null, and no generation strategy is set, so the caller
     * assigns the key before saving.
     */
    @Id
    @Column(name = "INDV_PK", nullable = false)
    private Integer indvPk;

    @Column(name = "ELEMENT_PK")
    private Integer elementPk;

    @Column(name = "ANALYSIS_PK")
    private Integer analysisPk;

    @Column(name = "VALUE_PK")
    private Integer valuePk;

    @Column(name = "OPTION_PK")
    private Integer optionPk;

    @Column(name = "INDICATOR_PK")
    private Integer indicatorPk;

    @Column(name = "CALENDAR_PK")
    private Integer calendarPk;

    @Column(name = "INDV_REAL_VALUE")
    private Double indvRealValue;

    @Column(name = "INDV_INT_VALUE")
    private Long indvIntValue;

    @Column(name = "INDV_ROW_COUNT")
    private Long indvRowCount;

    @Column(name = "INDV_VALUE_TYPE_INDICATOR")
    private String indvValueTypeIndicator;

    @Column(name = "INDV_DTHRESH_OK")
    private String indvDthreshOk;

    @Column(name = "INDV_ITHRESH_OK")
    private String indvIthreshOk;

    @Column(name = "INDV_ITHRESH_PERC_OK")
    private String indvIthreshPercOk;

    @Column(name = "AN_RUNTIME")
    private Date anRuntime;

    /**
     * Being lazy, the TdqDayTime row is loaded when this field is first read, which needs an open
     * session.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "TIME_PK")
    private TdqDayTime rel_TIME_PK_in_tdq_day_time;
}
