/*
 * Keeps the Spring application context in a static field so static code such as the filter can
 * look up beans, including the optional AnalysisDataService that supplies custom record fields.
 */
package com.prirarix.gp;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

@Component("analysis-springBeanUtils")
public class AnalysisSpringBeanUtils implements ApplicationContextAware {
    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        // Only the first context delivered is kept; later calls leave it unchanged.
        if (AnalysisSpringBeanUtils.applicationContext == null) {
            AnalysisSpringBeanUtils.applicationContext = applicationContext;
        }
    }

    public static ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    public static <T> T getBean(Class<T> clazz) {
        return applicationContext.getBean(clazz);
    }

    public static <T> T getBean(String name) {
        return (T)applicationContext.getBean(name);
    }

    /**
     * With several AnalysisDataService beans the first name returned is used; with none it returns
     * null and the record's custom fields stay unset.
     */
    public static CustomizeData getCustomizeData(HttpServletRequest request){
        String[] beanNames =
            getApplicationContext().getBeanNamesForType(AnalysisDataService.class);
        if(beanNames != null && beanNames.length > 0){
            AnalysisDataService analysisDataService = getBean(beanNames[0]);
            return analysisDataService.getCustomizeData(request);
        }
        return null;
    }

}
